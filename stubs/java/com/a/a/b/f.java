// Stand-in for the HTTP client's FutureCallback, under the shrunk build's names: a(exception, result).
package com.a.a.b;

public interface f<T> {
    void a(Exception e, T result);
}
