// Stand-in for Firebase's LibraryVersionComponent.VersionExtractor: reads a version from a value.
package j.b.b.r;

public interface g_2<T> {
    String a(T value);
}
