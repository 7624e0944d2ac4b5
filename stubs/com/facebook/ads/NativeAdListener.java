/*
 * Stand-in for the Meta Audience Network SDK (com.facebook.ads), whose requests go to Facebook's ad
 * servers and which these machines must never reach: every load of this stand-in answers "no fill"
 * through the listener's onError, later on the main thread.
 * NativeAdListener: the events of a native or native banner ad.
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
