package com.facebook;

/** Stand-in for Facebook's error under its shrunk name. */
public class u_2 extends RuntimeException {
}
