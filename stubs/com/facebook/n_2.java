package com.facebook;

/** Stand-in for Facebook's callback manager under its shrunk name; a_2.a() makes one. */
public interface n_2 {
    class a_2 {
        public static n_2 a() {
            return new n_2() {
            };
        }
    }
}
