/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), whose requests go to Google's ad servers and
 * which these machines must never reach: every load of this stand-in answers "no fill".
 * MobileAds: SDK start-up and the request configuration (test devices).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final String TAG = "MobileAds";
    /** The domain of the errors this SDK reports. */
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static boolean initialized;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            Log.i(TAG, "initialize: stand-in SDK, every ad request answers no fill");
        }
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
