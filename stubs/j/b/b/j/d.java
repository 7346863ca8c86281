// Stand-in for Firebase's Component: a kind, its required dependencies and the factory that
// makes its value from a container.
package j.b.b.j;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class d<T> {
    public final Class<T> type;
    public final int kind;
    public final Set<q_2> dependencies;
    public final ComponentFactory<T> factory;

    private d(Builder<T> builder) {
        this.type = builder.type;
        this.kind = builder.d;
        this.dependencies = Collections.unmodifiableSet(new HashSet<>(builder.dependencies));
        this.factory = builder.factory;
    }

    public static <T> Builder<T> a(Class<T> type) {
        return new Builder<>(type);
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final Set<q_2> dependencies = new HashSet<>();
        private ComponentFactory<T> factory;
        /** The component's kind. */
        public int d;

        private Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> a(q_2 dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> d(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public d<T> b() {
            if (factory == null) {
                throw new IllegalStateException("Missing required property: factory.");
            }
            return new d<>(this);
        }
    }
}
