package com.facebook;

/** Stand-in for Facebook's result callback under its shrunk name: a cancel, b success, c error. */
public interface q_2<T> {
    void a();

    void b(T result);

    void c(u_2 error);
}
