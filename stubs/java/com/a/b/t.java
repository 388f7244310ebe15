// Stand-in for the HTTP client's Response, under the shrunk build's names: b() is the result.
package com.a.b;

public class t<T> {
    private final T result;

    public t(T result) {
        this.result = result;
    }

    public T b() {
        return result;
    }
}
