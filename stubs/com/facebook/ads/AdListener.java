/*
 * Stand-in for the Meta Audience Network SDK (com.facebook.ads), whose requests go to Facebook's ad
 * servers and which these machines must never reach: every load of this stand-in answers "no fill"
 * through the listener's onError, later on the main thread.
 * AdListener: the events every ad reports.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
