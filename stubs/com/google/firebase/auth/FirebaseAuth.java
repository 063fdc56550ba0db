// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served; a sign-in service):
// phone sign-in against the codes PhoneAuthProvider issued.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private AuthResult signedIn = null;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds only when the credential's code is the one issued for its verification id;
     * otherwise fails with FirebaseAuthInvalidCredentialsException.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String issuedCode;
        synchronized (PhoneAuthProvider.issuedCodes) {
            issuedCode = PhoneAuthProvider.issuedCodes.get(credential.verificationId);
        }
        if (issuedCode == null || !issuedCode.equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code does not match the code sent for this verification id."));
        }
        signedIn = new AuthResult();
        return Tasks.forResult(signedIn);
    }

    public void signOut() {
        signedIn = null;
    }
}
