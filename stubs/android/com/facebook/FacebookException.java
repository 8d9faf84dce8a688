package com.facebook;

/**
 * Stand-in for the Facebook SDK's error: a sign-in that came back without a user.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
