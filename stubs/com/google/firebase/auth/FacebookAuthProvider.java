package com.google.firebase.auth;

/**
 * Stand-in for Firebase's Facebook provider: turns a Facebook access token into a credential.
 */
public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential();
    }
}
