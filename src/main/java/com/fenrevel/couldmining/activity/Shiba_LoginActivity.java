/*
 * Signs a user in with email and password through Firebase Auth, then saves the typed first and
 * last name in the session and opens the main screen. signIn checks the fields and disables the
 * button before the asynchronous call. The completion callback either stores the names and closes
 * this screen, or re-enables the button and shows the failure message.
 */
package com.fenrevel.couldmining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.session.Shiba_SessionManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class Shiba_LoginActivity extends AppCompatActivity {
    private static final String TAG = "Shiba_LoginActivity";
    private EditText edtFirstName, edtLastName, edtEmail, edtPassword;
    private Button btnSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiba_login_activity);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        btnSignIn = findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void signIn() {
        // The names are final because the completion callback reads them later. They are not
        // checked, so an empty field is saved as an empty string.
        final String firstName = edtFirstName.getText().toString().trim();
        final String lastName = edtLastName.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces count as part of it.
        String password = edtPassword.getText().toString();
        // Both fields are checked before returning, so with both empty each one shows its own
        // error at the same time.
        boolean isValid = true;
        if (email.isEmpty()) {
            edtEmail.setError(getString(R.string.login_email_required));
            isValid = false;
        }
        if (password.isEmpty()) {
            edtPassword.setError(getString(R.string.login_password_required));
            isValid = false;
        }
        if (!isValid) {
            return;
        }
        // One sign-in at a time: the button comes back only if this one fails.
        btnSignIn.setEnabled(false);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "signIn: success : " + task.getResult().getUser().getEmail());
                            // The names are saved only after a successful sign-in. The profile
                            // screen reads them back from the session.
                            Shiba_SessionManager.getInstance().setKeyUserFirstName(firstName);
                            Shiba_SessionManager.getInstance().setKeyUserLastName(lastName);
                            startActivity(new Intent(Shiba_LoginActivity.this, Shiba_MainActivity.class));
                            // Finishing removes the login screen from the back stack, so pressing
                            // back from the main screen does not return here.
                            finish();
                        } else {
                            // The message is null when the failed task carries no exception.
                            String message = task.getException() != null ? task.getException().getMessage() : null;
                            Log.i(TAG, "signIn: failed : " + message);
                            btnSignIn.setEnabled(true);
                            Toast.makeText(Shiba_LoginActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
