// Stand-in for Firebase's ComponentContainer: gives instances of the classes it holds.
package j.b.b.j;

public interface e_2 {
    <T> T a(Class<T> type);
}
