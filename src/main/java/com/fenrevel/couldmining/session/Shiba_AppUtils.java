/*
 * Gathers static helpers the screens share: reading an asset as text, checking that a context is
 * still usable, checking the network, scheduling a reminder broadcast, composing error-report
 * text, and loading native ads from AdMob and Facebook into given layouts. The three ad loaders
 * read their unit ids from Shiba_RemoteConfigManager on every call and work asynchronously: a
 * success callback fills and shows the layout, and a failure hides it. Each success callback first
 * checks isValidContext, so a response that arrives after the activity has ended touches no views.
 * Both Facebook loaders build their layout with createFBAdView, which also fills the list of views
 * the SDK makes clickable.
 */
package com.fenrevel.couldmining.session;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.admob.Shiba_AdMobsConfigManager;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import com.fenrevel.couldmining.reminder.Shiba_Reciever;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Shiba_AppUtils {
    /**
     * Log tag for every message this class writes; tests that filter logs by tag depend on this
     * exact text.
     */
    private static final String TAG = "Shiba_AppUtils";

    /**
     * Reads a file of the assets folder as text, or returns null when it can't be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            // The buffer is sized from available(), and the string is built only from the bytes
            // the single read returned.
            byte[] buffer = new byte[inputStream.available()];
            int read = inputStream.read(buffer);
            inputStream.close();
            // For an empty asset the buffer has length 0 and read returns 0, so the result is "".
            // A read of -1 is clamped to 0 by Math.max, which also gives "".
            return new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null rather than an exception, so they must check for null before
            // parsing.
            return null;
        }
    }

    /**
     * Returns false for null, and false for an Activity that is finishing or destroyed. Any other
     * Context, such as the application, counts as usable. The ad callbacks use this check before
     * they add views.
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline, so the method never throws
        // for lack of a network.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Sets an alarm at atMillis whose broadcast reaches Shiba_Reciever with the extras "msg" and "time".
     */
    public static void setReminder(Context context, long atMillis, int requestCode, String msg) {
        // An explicit intent for Shiba_Reciever, so only that receiver gets the broadcast.
        Intent intent = new Intent(context, Shiba_Reciever.class);
        intent.putExtra("msg", msg);
        intent.putExtra("time", atMillis);
        // The PendingIntent is matched by requestCode and by the intent, and extras are not
        // compared. Reusing a requestCode therefore replaces the earlier reminder's extras, and
        // the new alarm replaces the earlier alarm, so separate reminders need separate codes.
        // FLAG_IMMUTABLE is required for targets of Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads atMillis as wall-clock time and wakes the device. On API 19 and later,
        // set() lets the system deliver the alarm somewhat later than asked.
        alarmManager.set(AlarmManager.RTC_WAKEUP, atMillis, pendingIntent);
        Log.i(TAG, "setReminder: at " + atMillis);
    }

    /**
     * Composes the message of a non-fatal error report from its parts and returns it.
     */
    public static String throwFatalWithParams(String tag, String apiName, String methodName, String fatalMsg, int responseCode, String appName, String msg) {
        // Only builds and returns the text; nothing is thrown or logged here. For example, ("T",
        // "login", "onFail", "timeout", 500, "App", "m") gives "App : T : login-> onFail", then
        // the lines " --Fatal: timeout", " --Response Code: 500" and " --Message: m". A null part
        // appears as "null".
        return appName + " : " + tag + " : " + apiName + "-> " + methodName
                + "\n --Fatal: " + fatalMsg
                + "\n --Response Code: " + responseCode
                + "\n --Message: " + msg;
    }

    /**
     * Loads an AdMob native ad into layNative, or hides layNative when none comes.
     */
    public static void loadNativeAd(final Activity activity, final RelativeLayout layNative) {
        // With no layout to fill, no request is made at all.
        if (layNative == null) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, Shiba_RemoteConfigManager.getInstance().getNativeAdID())
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The ad can arrive after the activity has finished. Destroying it then
                        // frees the ad instead of attaching it to views that are gone.
                        if (!isValidContext(activity)) {
                            nativeAd.destroy();
                            return;
                        }
                        // Removing old children first keeps repeated loads from stacking several
                        // ad views.
                        layNative.removeAllViews();
                        layNative.addView(Shiba_AdMobsConfigManager.createNativeAdView(activity, nativeAd, true, true));
                        layNative.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, "loadNativeAd: onAdFailedToLoad : " + loadAdError);
                        // On failure the whole holder is hidden, so no empty space is left on
                        // screen.
                        layNative.setVisibility(View.GONE);
                    }
                })
                .build();
        // The request runs asynchronously, and only one of the two listeners above answers it.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a Facebook native ad into nativeAdContainer, or hides layNative, which holds it, when none comes.
     */
    public static void loadNativeFBAd(final Activity activity, final NativeAdLayout nativeAdContainer, final RelativeLayout layNative) {
        if (nativeAdContainer == null || layNative == null) {
            return;
        }
        // A new ad object is created on every call, using the placement id that remote config
        // holds at that moment.
        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(activity, Shiba_RemoteConfigManager.getInstance().getNativeAd1_Fb());
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG, "loadNativeFBAd: onError : " + adError.getErrorMessage());
                layNative.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The callback is ignored if it is not for this ad or if the activity is gone, so
                // no views are touched in those cases.
                if (ad != nativeAd || !isValidContext(activity)) {
                    return;
                }
                // These same icon and media views are placed in the layout and then handed to
                // registerViewForInteraction, so the SDK fills the exact views on screen.
                MediaView iconView = new MediaView(activity);
                MediaView mediaView = new MediaView(activity);
                List<View> clickableViews = new ArrayList<>();
                LinearLayout adView = createFBAdView(activity, nativeAd, iconView, mediaView, clickableViews);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
                layNative.setVisibility(View.VISIBLE);
                // Registration uses the clickableViews that createFBAdView filled, which are the
                // title and the button.
                nativeAd.registerViewForInteraction(adView, mediaView, iconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * Loads a Facebook native banner ad into nativeBannerAdContainer, or hides layNativeBanner, which holds it,
     * when none comes.
     */
    public static void loadNativeBannerFBAd(final Activity activity, final NativeAdLayout nativeBannerAdContainer, final RelativeLayout layNativeBanner) {
        if (nativeBannerAdContainer == null || layNativeBanner == null) {
            return;
        }
        // The banner variant uses its own placement id from remote config and shows no media view.
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, Shiba_RemoteConfigManager.getInstance().getFb_native_banner_ad1());
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG, "loadNativeBannerFBAd: onError : " + adError.getErrorMessage());
                layNativeBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != nativeBannerAd || !isValidContext(activity)) {
                    return;
                }
                MediaView iconView = new MediaView(activity);
                List<View> clickableViews = new ArrayList<>();
                // Passing null for mediaView makes createFBAdView leave out the media view and
                // body text.
                LinearLayout adView = createFBAdView(activity, nativeBannerAd, iconView, null, clickableViews);
                nativeBannerAdContainer.removeAllViews();
                nativeBannerAdContainer.addView(adView);
                layNativeBanner.setVisibility(View.VISIBLE);
                // The banner overload of registerViewForInteraction takes only the icon view, with
                // no media view.
                nativeBannerAd.registerViewForInteraction(adView, iconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * A Facebook native ad view built in code: icon, "Ad" label and advertiser name, then for a native ad
     * (mediaView given) its media and body text, then the call-to-action button. The title and the button
     * are put in clickableViews.
     */
    private static LinearLayout createFBAdView(Context context, NativeAdBase ad, MediaView iconView, MediaView mediaView, List<View> clickableViews) {
        // Sizes are written in dp and scaled by density into pixels. At density 2.0, the 8 dp
        // padding becomes 16 px, the 40 dp icon becomes 80 px and the 180 dp media height becomes
        // 360 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(8 * density);
        int white = ContextCompat.getColor(context, R.color.white);

        LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        adView.setBackgroundColor(ContextCompat.getColor(context, R.color.card_background));
        adView.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = Math.round(40 * density);
        header.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView label = new TextView(context);
        label.setText(R.string.ad_label);
        label.setTextColor(white);
        label.setBackgroundColor(ContextCompat.getColor(context, R.color.app_color_dark));
        // Half the padding, which is 8 px at density 2.0, on the label's left and right only.
        label.setPadding(padding / 2, 0, padding / 2, 0);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(padding, 0, padding, 0);
        header.addView(label, labelParams);
        TextView title = new TextView(context);
        title.setText(ad.getAdvertiserName());
        title.setTextColor(white);
        // Width 0 with weight 1 makes the advertiser name take whatever width the icon and label
        // leave in the header.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        adView.addView(header);
        // clickableViews is an output list owned by the caller. The title goes in here and the
        // button later, while the icon, label, media and body stay unclickable.
        clickableViews.add(title);

        // mediaView is null only on the banner path, so banners show just the header and the
        // button.
        if (mediaView != null) {
            adView.addView(mediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(180 * density)));
            TextView body = new TextView(context);
            body.setText(ad.getAdBodyText());
            body.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
            adView.addView(body);
        }

        Button callToAction = new Button(context);
        callToAction.setText(ad.getAdCallToAction());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity END pushes the button to the trailing edge of the vertical layout.
        buttonParams.gravity = Gravity.END;
        adView.addView(callToAction, buttonParams);
        clickableViews.add(callToAction);
        return adView;
    }
}
