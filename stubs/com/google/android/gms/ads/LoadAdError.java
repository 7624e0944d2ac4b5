/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no machine here may reach: the error a
 * failed load reports (here always no fill, code AdRequest.ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
