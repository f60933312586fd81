package com.google.firebase.auth;

/**
 * Stand-in for the result of a Firebase sign-in; the app reads the user from FirebaseAuth.
 */
public interface AuthResult {
}
