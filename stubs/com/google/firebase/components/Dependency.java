// Stand-in for Firebase's Dependency: a class that a component requires.
package com.google.firebase.components;

public final class Dependency {
    public final Class<?> anInterface;
    public final boolean required;

    /**
     * Firebase rejects a null class here; this stub stores it unchecked.
     */
    private Dependency(Class<?> anInterface, boolean required) {
        this.anInterface = anInterface;
        this.required = required;
    }

    public static Dependency required(Class<?> anInterface) {
        return new Dependency(anInterface, true);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Dependency && ((Dependency) other).anInterface == anInterface
                && ((Dependency) other).required == required;
    }

    @Override
    public int hashCode() {
        return anInterface.hashCode() * 31 + (required ? 1 : 0);
    }
}
