/*
 * Checks how the screens behave when every ad SDK answers "no fill". The withdraw click still
 * moves on, the native and banner holders end hidden, and an ad-free user gets no request at all.
 * serveAdModel swaps FirebaseRemoteConfig's static instance for one that serves a chosen ad_model
 * JSON, then reruns Shiba_RemoteConfigManager's init, so each test picks the AdMob or Facebook
 * path before its screen starts. The tests observe behaviour through views, started intents and
 * log lines captured by ShadowLog.
 */
package com.fenrevel.couldmining.admob;

import android.content.Intent;
import android.view.View;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;
import com.fenrevel.couldmining.activity.Shiba_UpgradePlanActivity;
import com.fenrevel.couldmining.activity.Shiba_WithdrawalMainActivity;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.fenrevel.couldmining.session.Shiba_SessionManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads of the screens, with every ad SDK answering "no fill". */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        // Screens run as for a signed-in user, and each test starts from the bundled ad model.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("miner@example.com", "secret");
        serveAdModel(null);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the served config after each test, so a replaced instance does not carry over to
        // the next test.
        serveAdModel(null);
    }

    /** Remote config serves this ad_model JSON (null: none, so the bundled ad_model.json is used), fetched as the splash does. */
    private static void serveAdModel(final String json) throws Exception {
        // Reflection writes the private static field "instance"; setting it to null leaves no
        // served config.
        Field server = FirebaseRemoteConfig.class.getDeclaredField("instance");
        server.setAccessible(true);
        server.set(null, json == null ? null : new FirebaseRemoteConfig() {
            @Override
            public String getString(String key) {
                // The served object answers the JSON only for "ad_model" and "" for every other
                // key. Putting the literal first keeps a null key from throwing.
                return "ad_model".equals(key) ? json : "";
            }
        });
        Shiba_RemoteConfigManager.getInstance().initRemoteConfigManager(RuntimeEnvironment.getApplication());
        // Runs the work the init posted to the main looper, so the ad model is in place before any
        // screen is built.
        ShadowLooper.idleMainLooper();
    }

    private static Shiba_MainActivity startMain() {
        // setup() runs create, start, resume and visible, and the idle after it lets posted ad
        // callbacks run.
        Shiba_MainActivity main = Robolectric.buildActivity(Shiba_MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static String clickWithdraw(Shiba_MainActivity main) {
        main.findViewById(R.id.btnWithdraw).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns the class name of the activity the click started, or null when nothing started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static boolean mainHeard(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Shiba_MainActivity")) {
            // Log messages must match exactly; a message with any extra text does not count.
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adMobClickRequestsInterstitialAndGoesOnWithoutOne() {
        Shiba_MainActivity main = startMain();
        // The click reaches the withdrawal screen even though no interstitial was loaded.
        assertEquals(Shiba_WithdrawalMainActivity.class.getName(), clickWithdraw(main));
        // the click's own request reached the SDK, whose no fill came back to the screen
        assertTrue(mainHeard("mInterstitialAd - onAdFailedToLoad()"));
    }

    @Test
    public void facebookPathHidesItsNativeAdsAndClickGoesOn() throws Exception {
        // ads_show true with is_admob false selects the Facebook path, here with the mediation
        // flag set.
        serveAdModel("{\"ads_show\":true,\"is_admob\":false,\"admob_and_fb_meditation\":true}");
        Shiba_MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.layNative).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layNativeBanner).getVisibility());
        assertEquals(Shiba_WithdrawalMainActivity.class.getName(), clickWithdraw(main));
    }

    @Test
    public void noFillHidesAdMobNativeAndBanner() {
        // Both screens request their ads on start, and the no fill hides the native holder on main
        // and the banner on the upgrade screen.
        assertEquals(View.GONE, startMain().findViewById(R.id.layNative).getVisibility());
        Shiba_UpgradePlanActivity upgrade = Robolectric.buildActivity(Shiba_UpgradePlanActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, upgrade.findViewById(R.id.bannerAdView).getVisibility());
    }

    /** Stops before onResume: there, billing (unavailable under Robolectric) withdraws an ad-free state it can't confirm. */
    @Test
    public void adFreeRequestsNoAdAndGoesStraightOn() {
        // Stored before the activity is created, so the screen reads the ad-free flag from its
        // first lifecycle step.
        Shiba_SessionManager.getInstance().setIsPurchaseAdFree(true);
        Shiba_MainActivity main = Robolectric.buildActivity(Shiba_MainActivity.class).create().start().get();
        ShadowLooper.idleMainLooper();
        // The holders stay visible because no request was made, so no no-fill answer hid them.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNative).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNativeBanner).getVisibility());
        assertEquals(Shiba_WithdrawalMainActivity.class.getName(), clickWithdraw(main));
        // No log line under the ad manager's tag means that even the withdraw click requested no
        // interstitial.
        assertTrue(ShadowLog.getLogsForTag("Shiba_AdMobsConfigManager").isEmpty());
    }
}
