/*
 * Shows the settings layout. The only behaviour set up here is the back arrow, which finishes the
 * activity.
 */
package com.fenrevel.couldmining.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrevel.couldmining.R;

public class Shiba_SettingActivity extends AppCompatActivity {
    private static final String TAG = "Shiba_SettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiba_setting_activity);
        ImageView btnBack = findViewById(R.id.btnBack);
        // The back arrow only finishes this screen; nothing is saved or returned to the caller.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
