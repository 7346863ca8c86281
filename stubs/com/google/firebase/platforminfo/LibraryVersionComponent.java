// Stand-in for Firebase's LibraryVersionComponent: only its VersionExtractor, which reads a
// version from a value.
package com.google.firebase.platforminfo;

public final class LibraryVersionComponent {
    private LibraryVersionComponent() {
    }

    public interface VersionExtractor<T> {
        String extract(T value);
    }
}
