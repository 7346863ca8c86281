// Stand-in for Firebase's LibraryVersion: a library's name and version.
package com.google.firebase.platforminfo;

import java.util.Objects;

/**
 * Holds a library's name and version; toString stays Object's, unlike Firebase's, which prints
 * both.
 */
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    private LibraryVersion(String libraryName, String version) {
        this.libraryName = Objects.requireNonNull(libraryName, "Null libraryName");
        this.version = Objects.requireNonNull(version, "Null version");
    }

    public static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersion(libraryName, version);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LibraryVersion && ((LibraryVersion) other).libraryName.equals(libraryName)
                && ((LibraryVersion) other).version.equals(version);
    }

    @Override
    public int hashCode() {
        return libraryName.hashCode() * 31 + version.hashCode();
    }
}
