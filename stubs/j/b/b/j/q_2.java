// Stand-in for Firebase's Dependency: a class that a component requires.
package j.b.b.j;

public final class q_2 {
    public final Class<?> type;
    public final boolean required;

    private q_2(Class<?> type, boolean required) {
        this.type = type;
        this.required = required;
    }

    /** A required dependency on the given class. */
    public static q_2 b(Class<?> type) {
        return new q_2(type, true);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof q_2 && ((q_2) other).type == type && ((q_2) other).required == required;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + (required ? 1 : 0);
    }
}
