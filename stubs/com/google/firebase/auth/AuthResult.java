/*
 * Stand-in for the Firebase Auth SDK's AuthResult (com.google.firebase:firebase-auth), which no
 * registry here serves: the result of a sign-in, holding the signed-in user.
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
