/*
 * Tests the values that Shiba_RemoteConfigManager serves after setup and the mining data the main
 * screen stores in the session. The first test initialises the config against the Robolectric
 * application and reads the plan lists, the speed and withdrawal values and the ad unit ids. The
 * second starts mining on a real main screen and parses the stored session JSON with a plain Gson.
 * Both use app singletons and static Shiba_Constants, so they set what they need first and restore
 * what they change.
 */
package com.fenrevel.couldmining.session;

import android.content.Context;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;
import com.fenrevel.couldmining.pojo.Shiba_MiningDataJson;
import com.fenrevel.couldmining.pojo.Shiba_PlanDetailsJson;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionAndConfigTest {

    @Test
    public void remoteConfigWithNoServerServesTheBundledPlansAndAdIds() {
        Context context = RuntimeEnvironment.getApplication();
        Shiba_RemoteConfigManager config = Shiba_RemoteConfigManager.getInstance();
        config.initRemoteConfigManager(context);
        // Runs any work the initialisation posted to the main looper before values are read.
        ShadowLooper.idleMainLooper();

        Shiba_PlanDetailsJson plans = config.getPlanDetailJson();
        assertEquals(5, plans.getPlanDetails().size());
        // Raw value 30000000, the same figure the withdrawal screen shows as "30000000 Shiba".
        assertEquals(30000000L, plans.getNormalWithdrawal());
        assertEquals(10000L, plans.getNormalSpeed());
        assertEquals(17500000L, plans.getPlanDetails().get(4).getWithdrawal());
        // The fifth entry has plan type 5, while the free plan stored in mining data has type 0.
        assertEquals(5, plans.getPlanDetails().get(4).getPlanType());
        assertEquals(5, config.getPlanDetailJson_INAPP().getPlanDetails().size());
        assertFalse(config.isShowIAPIndia());

        assertTrue(config.isAdsShow());
        assertTrue(config.isAdmob());
        assertEquals(context.getString(R.string.interstitial_ad1_card_click), config.getInterstitialAd1CardClick());
        assertEquals(context.getString(R.string.fb_interstitial_ad1), config.getInterstitialAd1CardClick_Fb());

        // CONST_FORCE_DISABLE_ADS overrides the config's ad setting; finally restores the static
        // so later tests see ads enabled again.
        Shiba_Constants.CONST_FORCE_DISABLE_ADS = true;
        try {
            assertFalse(config.isAdsShow());
        } finally {
            Shiba_Constants.CONST_FORCE_DISABLE_ADS = false;
        }
    }

    @Test
    public void miningDataThatMainSavesIsReadBackWholeByWithdrawalsGson() {
        // The main screen reads these statics when it saves the session, and the asserts below
        // expect exactly these values.
        Shiba_Constants.CURRENT_PLAN = 0;
        Shiba_Constants.MINUS_WITHDRAWAL_POINT = 0;
        Shiba_Constants.PLAN_EXPIRE_TIME = -1;
        FirebaseAuth.getInstance().signInWithEmailAndPassword("miner@example.com", "secret");
        Shiba_MainActivity main = Robolectric.buildActivity(Shiba_MainActivity.class).setup().get();
        long before = System.currentTimeMillis();
        main.findViewById(R.id.btnStartMining).performClick();
        // Three seconds of looper time give the counter at least two ticks of 10000 points.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // A plain Gson reads every field, not only the @Expose ones that the app writes with.
        Shiba_MiningDataJson data = new Gson().fromJson(Shiba_SessionManager.getInstance().getMiningData(), Shiba_MiningDataJson.class);
        assertTrue(data.isMining());
        assertEquals("miner@example.com", data.getUserEmail());
        assertEquals(0, data.getPlanType());
        assertEquals(10000L, data.getHashRateSpeed());
        assertEquals(-1L, data.getPlanExpireTime());
        // At least two ticks × 10000 points a second = 20000.
        assertTrue(data.getMiningPoint() >= 2 * 10000L);
        // The session must end one day after the click, within five seconds.
        assertTrue(Math.abs(data.getEndTime() - before - TimeUnit.DAYS.toMillis(1)) < 5000);
        assertTrue(data.getCurrentEndTime() >= before);
        // Signing out here keeps a signed-in user from carrying over into later tests.
        FirebaseAuth.getInstance().signOut();
    }
}
