// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth, not served): the result of a
// passed sign-in.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
