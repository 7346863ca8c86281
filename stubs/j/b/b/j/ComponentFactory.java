// Stand-in for Firebase's ComponentFactory: makes a component's value from a container.
package j.b.b.j;

public interface ComponentFactory<T> {
    T create(e_2 container);
}
