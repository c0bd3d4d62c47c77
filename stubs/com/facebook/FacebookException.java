package com.facebook;

/** Stand-in for Facebook's error. */
public class FacebookException extends RuntimeException {
}
