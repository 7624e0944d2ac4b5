/*
 * Shows the signed-in user's display name and email, read from FirebaseAuth and the session. The
 * back arrow finishes the activity.
 */
package com.fenrevel.couldmining.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.session.Shiba_SessionManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class Shiba_ProfileActivity extends AppCompatActivity {
    private static final String TAG = "Shiba_ProfileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiba_profile_activity);
        ImageView btnBack = findViewById(R.id.btnBack);
        TextView txtProfileName = findViewById(R.id.txtProfileName);
        TextView txtProfileEmail = findViewById(R.id.txtProfileEmail);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The name given at sign-in, else the account's display name, else its email.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Empty when no user is signed in or the account has no email.
        String email = user != null && user.getEmail() != null ? user.getEmail() : "";
        // The trim turns two empty session names, which join to a single space, into an empty
        // string so the fallbacks apply. For example, first name "Ann" and an empty last name give
        // "Ann".
        String userName = (Shiba_SessionManager.getInstance().getKeyUserFirstName() + " " + Shiba_SessionManager.getInstance().getKeyUserLastName()).trim();
        if (userName.isEmpty() && user != null && user.getDisplayName() != null) {
            userName = user.getDisplayName().trim();
        }
        // If the email is also empty, the name view shows an empty string.
        if (userName.isEmpty()) {
            userName = email;
        }
        Log.i(TAG, "onCreate: userName : " + userName);
        txtProfileName.setText(userName);
        txtProfileEmail.setText(email);
    }
}
