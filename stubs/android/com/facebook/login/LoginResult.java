package com.facebook.login;

/**
 * Stand-in for what a successful Facebook sign-in hands its callback; the user itself is read
 * from Profile.getCurrentProfile().
 */
public class LoginResult {
}
