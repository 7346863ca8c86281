// Stand-in for Firebase's ComponentContainer: gives instances of the classes it holds.
package com.google.firebase.components;

public interface ComponentContainer {
    <T> T get(Class<T> anInterface);
}
