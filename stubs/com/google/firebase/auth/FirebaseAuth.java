package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Authentication, with no server. A sign-in returns the account chosen
 * beforehand with chooseAccount; with none chosen, it fails.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser chosen;
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Set by a run or a test: the account that the next sign-ins return. */
    public void chooseAccount(FirebaseUser account) {
        chosen = account;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (chosen == null) {
            return Tasks.forException(new Exception("No account was chosen for sign-in"));
        }
        currentUser = chosen;
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }
}
