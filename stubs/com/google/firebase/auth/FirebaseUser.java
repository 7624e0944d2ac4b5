/*
 * Stand-in for the Firebase Auth SDK's FirebaseUser (com.google.firebase:firebase-auth), which no
 * registry here serves: the user the FirebaseAuth stand-in signed in by email. Signing in by email
 * sets no display name, so getDisplayName() answers null, as Firebase does for such an account.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return null;
    }
}
