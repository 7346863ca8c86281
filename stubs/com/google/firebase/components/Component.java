// Stand-in for Firebase's Component: a type, its required dependencies and the factory that
// makes its value from a container.
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Component<T> {
    public final Class<T> providedInterface;
    public final int type;
    public final Set<Dependency> dependencies;
    public final ComponentFactory<T> factory;

    private Component(Builder<T> builder) {
        this.providedInterface = builder.providedInterface;
        this.type = builder.type;
        this.dependencies = Collections.unmodifiableSet(new HashSet<>(builder.dependencies));
        this.factory = builder.factory;
    }

    public static <T> Builder<T> builder(Class<T> providedInterface) {
        return new Builder<>(providedInterface);
    }

    public static final class Builder<T> {
        private final Class<T> providedInterface;
        private final Set<Dependency> dependencies = new HashSet<>();
        private ComponentFactory<T> factory;
        /** The component's type. */
        public int type;

        private Builder(Class<T> providedInterface) {
            this.providedInterface = providedInterface;
        }

        /**
         * This stub stores any dependency, even null or one on the class the component provides.
         * Firebase's builder throws for both.
         */
        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing required property: factory.");
            }
            return new Component<>(this);
        }
    }
}
