/*
 * Stand-in for the Firebase Auth SDK (com.google.firebase:firebase-auth), which no registry here serves
 * and whose accounts live on Google's servers: it keeps the signed-in user in memory only. Signing in
 * with an email and a password makes a user with that email the current one (the password is not
 * checked: there is no account store to check it against) and answers with a completed Task from the
 * real play-services-tasks.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        Log.i(TAG, "signOut()");
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // The same email always gets the same uid.
        String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        final FirebaseUser user = new FirebaseUser(uid, email);
        currentUser = user;
        Log.i(TAG, "signInWithEmailAndPassword: uid : " + uid);
        AuthResult result = new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
        return Tasks.forResult(result);
    }
}
