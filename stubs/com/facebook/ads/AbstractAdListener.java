/*
 * Stand-in for the Meta Audience Network SDK (com.facebook.ads), whose requests go to Facebook's ad
 * servers and which these machines must never reach: every load of this stand-in answers "no fill"
 * through the listener's onError, later on the main thread.
 * AbstractAdListener: an interstitial listener that ignores every event it is not given a body for.
 */
package com.facebook.ads;

public abstract class AbstractAdListener implements InterstitialAdListener {
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }
}
