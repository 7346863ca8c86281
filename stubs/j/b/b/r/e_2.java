// Stand-in for Firebase's LibraryVersion: a library's name and version.
package j.b.b.r;

public interface e_2 {
    String getLibraryName();

    String getVersion();
}
