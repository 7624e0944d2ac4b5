/*
 * Stand-in for Firebase Remote Config, whose client needs Google's servers and is not served here.
 * A config client with no server: fetch, activate and fetchAndActivate complete at once, and a
 * key that no server set reads as "" (the app then falls back to its bundled assets).
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** There is no server: the fetch completes with nothing new. */
    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /** Nothing was fetched, so nothing new becomes active. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** Activates what the fetch brought once the fetch has succeeded. */
    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(fetched -> activate());
    }

    /** No server ever sets a key here, so every key reads as the SDK's default "". */
    public String getString(String key) {
        return "";
    }
}
