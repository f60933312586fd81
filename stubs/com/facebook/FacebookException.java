package com.facebook;

/**
 * Stand-in for a Facebook SDK error.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
