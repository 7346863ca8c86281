// Stand-in for Firebase's AutoValue_LibraryVersion: the value of a library version.
package j.b.b.r;

import java.util.Objects;

public final class a_2 implements e_2 {
    private final String libraryName;
    private final String version;

    public a_2(String libraryName, String version) {
        this.libraryName = Objects.requireNonNull(libraryName, "Null libraryName");
        this.version = Objects.requireNonNull(version, "Null version");
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof a_2 && ((a_2) other).libraryName.equals(libraryName) && ((a_2) other).version.equals(version);
    }

    @Override
    public int hashCode() {
        return libraryName.hashCode() * 31 + version.hashCode();
    }
}
