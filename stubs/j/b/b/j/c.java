// Stand-in for Firebase's constant component factory: returns the value it was made with.
package j.b.b.j;

public final class c<T> implements ComponentFactory<T> {
    private final T value;

    public c(T value) {
        this.value = value;
    }

    @Override
    public T create(e_2 container) {
        return value;
    }
}
