/*
 * Stand-in for the Meta Audience Network SDK (com.facebook.ads), whose requests go to Facebook's ad
 * servers and which these machines must never reach: every load of this stand-in answers "no fill"
 * through the listener's onError, later on the main thread.
 * NativeAdBase: what native and native banner ads share: the load and the ad's texts, which are
 * null while no ad is loaded (always, here).
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    private NativeAdListener adListener;

    NativeAdBase(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    /** Loads again with the listener of the last load config. */
    @Override
    public void loadAd() {
        final NativeAdListener listener = adListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NativeAdBase.this, AdError.NO_FILL);
            }
        });
    }

    public void loadAd(NativeLoadAdConfig config) {
        adListener = config.adListener;
        loadAd();
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /** Reports a click on any of the given views to the listener. */
    void registerClicks(List<View> clickableViews) {
        if (clickableViews == null) {
            return;
        }
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null) {
                        adListener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener adListener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.adListener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(adListener);
        }
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener adListener;

        private NativeLoadAdConfig(NativeAdListener adListener) {
            this.adListener = adListener;
        }
    }
}
