package com.fenrevel.couldmining.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.admob.Shiba_AdMobsInterstitialAdConfig.InterstitialAdHandlerListener;
import com.fenrevel.couldmining.admob.Shiba_AdMobsInterstitialAdConfig.InterstitialAdType;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.fenrevel.couldmining.session.Shiba_AppUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Loads and shows the AdMob ads of the app: interstitials kept ready per type, one native ad kept
 * ready and renewed by a refresh timer, and adaptive banners. Ad unit ids come from remote config.
 * Nothing is requested before the handler of its kind is initialised, nor for an ad-free user.
 */
public class Shiba_AdMobsConfigManager {
    private static final String TAG = "Shiba_AdMobsConfigManager";
    // The native ad kept ready is asked for again at this pace while a screen is in front.
    private static final long NATIVE_REFRESH_MS = 60000L;
    // How long the "loading ad" dialog stays before a ready interstitial is shown.
    private static final long SHOW_DELAY_MS = 1000L;
    private static final int NATIVE_SMALL = 1;
    private static Shiba_AdMobsConfigManager adMobsConfigManager;

    /** How many interstitial types may hold a loaded (or loading) ad at once. */
    public enum NoOfInterstitialAd {
        ONE(1), TWO(2), THREE(3);

        private final int count;

        NoOfInterstitialAd(int count) {
            this.count = count;
        }
    }

    /** Where a banner gets a divider line: above it, below it or both. */
    public enum BannerAdDivider {
        TOP, BOTTOM, BOTH
    }

    private Context context;
    private String consentTestID;
    // Kept for a consent form; the app shows none.
    private String privacyPolicyLink;
    private final ArrayList<String> testDeviceList = new ArrayList<>();
    private boolean testAdEnable;
    private boolean purchaseAdFree;
    private boolean debugBuild;
    private boolean bannerEnabled;
    private boolean nativeEnabled;
    private NoOfInterstitialAd noOfInterstitialAd;

    private final EnumMap<InterstitialAdType, InterstitialAd> readyInterstitials = new EnumMap<>(InterstitialAdType.class);
    private final EnumSet<InterstitialAdType> loadingInterstitials = EnumSet.noneOf(InterstitialAdType.class);
    private NativeAd singleNativeAd;
    private boolean nativeLoading;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean timerRunning;
    private long timerLeftMs = NATIVE_REFRESH_MS;
    private long timerStartedAt;
    private final Runnable nativeRefresh = new Runnable() {
        @Override
        public void run() {
            requestNativeAd();
            timerLeftMs = NATIVE_REFRESH_MS;
            timerStartedAt = SystemClock.elapsedRealtime();
            handler.postDelayed(this, NATIVE_REFRESH_MS);
        }
    };

    public static Shiba_AdMobsConfigManager getInstance() {
        if (adMobsConfigManager == null) {
            adMobsConfigManager = new Shiba_AdMobsConfigManager();
        }
        return adMobsConfigManager;
    }

    public void initObAdMobConfigManager(Context context) {
        if (this.context == null) {
            MobileAds.initialize(context.getApplicationContext());
        }
        this.context = context.getApplicationContext();
    }

    public Shiba_AdMobsConfigManager setConsentTestID(String consentTestID) {
        this.consentTestID = consentTestID;
        return this;
    }

    public Shiba_AdMobsConfigManager setPrivacyPolicyLink(String privacyPolicyLink) {
        this.privacyPolicyLink = privacyPolicyLink;
        return this;
    }

    public Shiba_AdMobsConfigManager setTestDeviceList(ArrayList<String> testDeviceList) {
        this.testDeviceList.clear();
        if (testDeviceList != null) {
            this.testDeviceList.addAll(testDeviceList);
        }
        return this;
    }

    public Shiba_AdMobsConfigManager setTestAdEnable(boolean testAdEnable) {
        this.testAdEnable = testAdEnable;
        return this;
    }

    public Shiba_AdMobsConfigManager setPurchaseAdFree(boolean purchaseAdFree) {
        this.purchaseAdFree = purchaseAdFree;
        return this;
    }

    /**
     * @param isDebug whether this is a debug build: its requests are test requests, like those of
     *                setTestAdEnable(true).
     */
    public Shiba_AdMobsConfigManager setBuildConfig(boolean isDebug) {
        this.debugBuild = isDebug;
        return this;
    }

    public Shiba_AdMobsConfigManager initBannerAdHandler() {
        bannerEnabled = true;
        return this;
    }

    public Shiba_AdMobsConfigManager initInterstitialHandler(NoOfInterstitialAd noOfInterstitialAd) {
        this.noOfInterstitialAd = noOfInterstitialAd;
        return this;
    }

    /** Starts keeping one native ad ready, for getSingleNativeAd. */
    public Shiba_AdMobsConfigManager initNativeHandler() {
        nativeEnabled = true;
        requestNativeAd();
        return this;
    }

    public Shiba_AdMobsConfigManager initRewardedHandler() {
        Log.i(TAG, "initRewardedHandler: no screen shows a rewarded ad, none is loaded");
        return this;
    }

    private boolean canRequest() {
        return context != null && !purchaseAdFree;
    }

    /** Test requests (debug build or test ads on) name this device and the consent test device. */
    private AdRequest newAdRequest() {
        ArrayList<String> testDeviceIds = new ArrayList<>();
        if (testAdEnable || debugBuild) {
            testDeviceIds.addAll(testDeviceList);
            if (!TextUtils.isEmpty(consentTestID)) {
                testDeviceIds.add(consentTestID);
            }
        }
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        return new AdRequest.Builder().build();
    }

    // ---------------------------------------------------------------- interstitials

    public void requestNewInterstitialAd(Activity activity, InterstitialAdType type) {
        loadInterstitial(activity, type, null);
    }

    /**
     * Loads an interstitial of this type unless one is ready or loading, or the number of
     * NoOfInterstitialAd is reached. A failure reaches the listener, when there is one.
     */
    private void loadInterstitial(Context loadContext, final InterstitialAdType type, final InterstitialAdHandlerListener listener) {
        if (!canRequest() || noOfInterstitialAd == null) {
            Log.i(TAG, "loadInterstitial: not requested, " + type + " (ad free or not initialised)");
            return;
        }
        if (readyInterstitials.containsKey(type) || loadingInterstitials.contains(type)) {
            return;
        }
        if (readyInterstitials.size() + loadingInterstitials.size() >= noOfInterstitialAd.count) {
            Log.i(TAG, "loadInterstitial: " + noOfInterstitialAd + " interstitial(s) already held, " + type + " not requested");
            return;
        }
        loadingInterstitials.add(type);
        InterstitialAd.load(loadContext, type.getAdUnitId(), newAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                loadingInterstitials.remove(type);
                readyInterstitials.put(type, interstitialAd);
                Log.i(TAG, "onAdLoaded: interstitial " + type);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadingInterstitials.remove(type);
                Log.i(TAG, "onAdFailedToLoad: interstitial " + type + " : " + loadAdError);
                if (listener != null) {
                    listener.onAdFailedToLoad(loadAdError);
                }
            }
        });
    }

    /**
     * Shows the ready interstitial of this type; the listener hears onAdClosed when it is dismissed.
     * With none ready the listener hears notLoadedYetGoAhead at once and a new one is requested.
     *
     * @param showProgress show the listener's progress dialog for a moment before the ad.
     */
    public void showInterstitialAd(final Activity activity, final InterstitialAdHandlerListener listener,
                                   final InterstitialAdType type, boolean showProgress) {
        final InterstitialAd interstitialAd = purchaseAdFree ? null : readyInterstitials.get(type);
        if (interstitialAd == null) {
            listener.notLoadedYetGoAhead();
            loadInterstitial(activity, type, listener);
            return;
        }
        readyInterstitials.remove(type);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed();
                loadInterstitial(context, type, null);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.i(TAG, "onAdFailedToShowFullScreenContent: " + adError);
                listener.notLoadedYetGoAhead();
                loadInterstitial(context, type, null);
            }
        });
        if (showProgress) {
            listener.showProgressDialog();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.hideProgressDialog();
                    if (Shiba_AppUtils.isValidContext(activity)) {
                        interstitialAd.show(activity);
                    } else {
                        readyInterstitials.put(type, interstitialAd);
                    }
                }
            }, SHOW_DELAY_MS);
        } else {
            interstitialAd.show(activity);
        }
    }

    // ---------------------------------------------------------------- banner

    /**
     * Puts an anchored adaptive banner, of the fixed height of its size, in frameLayout, with divider
     * lines where the divider says. With no ad the frame is hidden.
     *
     * @param showWhileLoading keep the frame shown, the banner's height reserved, while it loads;
     *                         otherwise the frame shows only once an ad came.
     * @param bannerListener   told of the load's outcome; may be null.
     */
    public void loadAdaptiveBannerWithFixHeight(final FrameLayout frameLayout, Activity activity, boolean showWhileLoading,
                                                BannerAdDivider divider, final AdListener bannerListener) {
        if (!canRequest() || !bannerEnabled) {
            Log.i(TAG, "loadAdaptiveBannerWithFixHeight: not requested (ad free or not initialised)");
            frameLayout.setVisibility(View.GONE);
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density));
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(Shiba_RemoteConfigManager.getInstance().getBannerAdID());
        adView.setAdSize(adSize);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        if (divider == BannerAdDivider.TOP || divider == BannerAdDivider.BOTH) {
            column.addView(newDivider(activity));
        }
        column.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(activity)));
        if (divider == BannerAdDivider.BOTTOM || divider == BannerAdDivider.BOTH) {
            column.addView(newDivider(activity));
        }
        frameLayout.removeAllViews();
        frameLayout.addView(column);
        frameLayout.setVisibility(showWhileLoading ? View.VISIBLE : View.GONE);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frameLayout.setVisibility(View.VISIBLE);
                if (bannerListener != null) {
                    bannerListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, "onAdFailedToLoad: banner : " + loadAdError);
                adView.destroy();
                frameLayout.removeAllViews();
                frameLayout.setVisibility(View.GONE);
                if (bannerListener != null) {
                    bannerListener.onAdFailedToLoad(loadAdError);
                }
            }
        });
        adView.loadAd(newAdRequest());
    }

    private static View newDivider(Context context) {
        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.text_secondary));
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1)));
        return line;
    }

    // ---------------------------------------------------------------- native

    private void requestNativeAd() {
        if (!canRequest() || !nativeEnabled || nativeLoading || singleNativeAd != null) {
            return;
        }
        nativeLoading = true;
        AdLoader adLoader = new AdLoader.Builder(context, Shiba_RemoteConfigManager.getInstance().getNativeAdID())
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        nativeLoading = false;
                        singleNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        nativeLoading = false;
                        Log.i(TAG, "onAdFailedToLoad: native : " + loadAdError);
                    }
                })
                .build();
        adLoader.loadAd(newAdRequest());
    }

    /** Hands out the native ad kept ready (null when none is) and asks for the next one. */
    public NativeAd getSingleNativeAd() {
        NativeAd nativeAd = singleNativeAd;
        singleNativeAd = null;
        requestNativeAd();
        return nativeAd;
    }

    /** Whether the ad has what a native ad view shows: a headline and a call to action. */
    public boolean isValidateNativeAd(NativeAd nativeAd) {
        return nativeAd != null && !TextUtils.isEmpty(nativeAd.getHeadline()) && !TextUtils.isEmpty(nativeAd.getCallToAction());
    }

    /**
     * Shows the native ad in frameLayout and reveals its card.
     *
     * @param nativeType  1: headline and button; 2: the body text too.
     * @param isDarkTheme light text on the card colour, or dark text on white.
     */
    public void displayLiveNative(Activity activity, FrameLayout frameLayout, CardView cardView, NativeAd nativeAd,
                                  int nativeType, boolean isDarkTheme) {
        if (!Shiba_AppUtils.isValidContext(activity) || frameLayout == null || !isValidateNativeAd(nativeAd)) {
            return;
        }
        frameLayout.removeAllViews();
        frameLayout.addView(createNativeAdView(activity, nativeAd, nativeType != NATIVE_SMALL, isDarkTheme));
        frameLayout.setVisibility(View.VISIBLE);
        if (cardView != null) {
            cardView.setVisibility(View.VISIBLE);
        }
    }

    /** A native ad view built in code: an "Ad" label, the headline, the body if asked, and the button. */
    public static NativeAdView createNativeAdView(Context context, NativeAd nativeAd, boolean withBody, boolean isDarkTheme) {
        int textColor = ContextCompat.getColor(context, isDarkTheme ? R.color.white : R.color.black);
        NativeAdView adView = new NativeAdView(context);
        adView.setBackgroundColor(ContextCompat.getColor(context, isDarkTheme ? R.color.card_background : R.color.white));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 8);
        column.setPadding(padding, padding, padding, padding);

        TextView label = new TextView(context);
        label.setText(R.string.ad_label);
        label.setTextColor(ContextCompat.getColor(context, R.color.white));
        label.setBackgroundColor(ContextCompat.getColor(context, R.color.app_color_dark));
        label.setPadding(dp(context, 4), 0, dp(context, 4), 0);
        column.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView headline = new TextView(context);
        headline.setText(nativeAd.getHeadline());
        headline.setTextColor(textColor);
        headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        column.addView(headline);
        adView.setHeadlineView(headline);

        if (withBody && !TextUtils.isEmpty(nativeAd.getBody())) {
            TextView body = new TextView(context);
            body.setText(nativeAd.getBody());
            body.setTextColor(textColor);
            column.addView(body);
            adView.setBodyView(body);
        }

        Button callToAction = new Button(context);
        callToAction.setText(nativeAd.getCallToAction());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        column.addView(callToAction, buttonParams);
        adView.setCallToActionView(callToAction);

        adView.addView(column);
        adView.setNativeAd(nativeAd);
        return adView;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    // ---------------------------------------------------------------- native refresh timer

    /** Stops the refresh timer, keeping the time left (the screen went to the back). */
    public void pauseTimer() {
        if (timerRunning) {
            handler.removeCallbacks(nativeRefresh);
            timerLeftMs = Math.max(0L, timerLeftMs - (SystemClock.elapsedRealtime() - timerStartedAt));
            timerRunning = false;
        }
    }

    /** Runs the refresh timer again for the time it had left (a full period after cancelTimer). */
    public void resumeTimer() {
        if (!timerRunning && nativeEnabled && canRequest()) {
            timerStartedAt = SystemClock.elapsedRealtime();
            handler.postDelayed(nativeRefresh, timerLeftMs);
            timerRunning = true;
        }
    }

    /** Stops the refresh timer and forgets the time it had left. */
    public void cancelTimer() {
        handler.removeCallbacks(nativeRefresh);
        timerRunning = false;
        timerLeftMs = NATIVE_REFRESH_MS;
    }

    /** Drops all the manager has posted: the refresh tick and an interstitial waiting behind its progress dialog. */
    public void removeCallbacks() {
        handler.removeCallbacksAndMessages(null);
        timerRunning = false;
    }
}
