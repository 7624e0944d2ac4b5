/*
 * Keeps the launch screen up until two conditions hold: a five-second countdown has finished and
 * the screen is in the foreground. The countdown's finish and every onResume both call
 * startBusinessLogic, which goes ahead only when both flags are true. It then opens the main
 * screen for a signed-in Firebase user or the login screen otherwise, and finishes itself.
 * onDestroy cancels the countdown and resets both flags.
 */
package com.fenrevel.couldmining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.ShibaMiningApplication;
import com.fenrevel.couldmining.admob.Shiba_AdMobsConfigManager;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;

public class Shiba_SplashScreenActivity extends AppCompatActivity {
    public static String TAG = Shiba_SplashScreenActivity.class.getSimpleName();
    private CountDownTimer timer;
    boolean isTimeOut = false;
    boolean isForeground = true;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiba_splash_screen_activity);
        Shiba_AdMobsConfigManager.getInstance().initObAdMobConfigManager(getApplicationContext());
        Shiba_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
        ShibaMiningApplication.getInstance(this);

        // The one-second ticks only keep isTimeOut false; only onFinish after 5000 ms changes
        // anything.
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                isTimeOut = false;
            }

            public void onFinish() {
                isTimeOut = true;
                // If the screen is paused when the countdown ends, this call does nothing and
                // navigation waits for the next onResume.
                startBusinessLogic();
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // On the first resume the countdown is still running, so this returns at once; it
        // navigates when the user comes back after the countdown ended in the background.
        startBusinessLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    private void startBusinessLogic() {
        if (isTimeOut && isForeground) {
            Handler handler = new Handler();
            // Posting defers navigation to a later pass of the current thread's message queue
            // instead of running it inside onFinish or onResume.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        startActivity(new Intent(Shiba_SplashScreenActivity.this, Shiba_MainActivity.class));
                    } else {
                        Intent intent = new Intent(Shiba_SplashScreenActivity.this, Shiba_LoginActivity.class);
                        startActivity(intent);

                    }
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen cannot land here again.
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        releaseViewMemory();
        clearAllMemory();
    }

    private void releaseViewMemory() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void clearAllMemory() {
        if (TAG != null) {
            TAG = null;
        }
        isTimeOut = false;
        isForeground = false;
    }


}
