package com.facebook.login;

/** Stand-in for Facebook's login result. */
public class LoginResult {
}
