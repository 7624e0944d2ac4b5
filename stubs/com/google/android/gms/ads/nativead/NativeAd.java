/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no machine here may reach: a native ad's
 * assets. The stand-in loader never delivers one.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();
}
