/*
 * Stand-in for the Meta Audience Network SDK (com.facebook.ads), whose requests go to Facebook's ad
 * servers and which these machines must never reach: every load of this stand-in answers "no fill"
 * through the listener's onError, later on the main thread.
 * NativeBannerAd: a native ad without media, shown as a small banner with an icon.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        registerClicks(clickableViews);
    }
}
