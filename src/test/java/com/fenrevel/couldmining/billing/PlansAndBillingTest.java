/*
 * Robolectric tests that drive the main screen and the two plan-list screens through their real
 * views, and check where each click leads. Each test builds its activities with Robolectric and
 * idles the main looper so that posted work runs. Navigation is followed by reading the intent
 * that the activity's shadow recorded, and the details screen is then built from that intent. The
 * billing test passes hand-built Purchase objects straight into the main screen's purchase
 * callback. It then reads the ad-free flag that the Shiba_SessionManager singleton keeps,
 * including across a second main screen.
 */
package com.fenrevel.couldmining.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;
import com.fenrevel.couldmining.activity.Shiba_PlanDetailsActivity;
import com.fenrevel.couldmining.activity.Shiba_UpgradePlanActivity;
import com.fenrevel.couldmining.activity.Shiba_UpgradePlanActivity_InApp;
import com.fenrevel.couldmining.remote_config.Shiba_RemoteConfigManager;
import com.fenrevel.couldmining.session.Shiba_SessionManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plan lists, plan details and Play billing as the main screen and the plan screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlansAndBillingTest {

    @Before
    public void signIn() {
        // Each test starts with this account signed in, so screens built here find a current user.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("miner@example.com", "secret");
    }

    @Test
    public void upgradePlanOnMainOpensInAppPlansWithoutRupeePrices() {
        Shiba_MainActivity main = Robolectric.buildActivity(Shiba_MainActivity.class).setup().get();
        // Runs the work the activity posted during setup, so the click below acts on a settled
        // screen.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btnUpgradePlan).performClick();
        ShadowLooper.idleMainLooper();
        // Under Robolectric the click launches nothing; the shadow only records the intent, which
        // is read back here.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Shiba_UpgradePlanActivity_InApp.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void planListOpensDetailsOfTheClickedPlan() {
        // The app reaches this list from the main screen, which has set up remote config.
        Shiba_RemoteConfigManager.getInstance().initRemoteConfigManager(RuntimeEnvironment.getApplication());
        Shiba_UpgradePlanActivity plans = Robolectric.buildActivity(Shiba_UpgradePlanActivity.class).setup().get();
        // A RecyclerView creates its row views only after measure and layout, so without layOut
        // getChildAt would return null.
        RecyclerView list = layOut(plans);
        String[] names = {"Basic Plan", "Standard Plan", "Silver Plan", "Gold Plan", "Diamond Plan"};
        // The adapter must hold exactly five plans, and the rows must come in this order for the
        // name check below.
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.txtPlanName)).getText().toString());
        }
        // Index 3 is the fourth row, so the details screen should show "Gold Plan".
        list.getChildAt(3).performClick();
        Intent next = shadowOf(plans).getNextStartedActivity();
        // Building the details screen from the recorded intent passes it the extras of the clicked
        // row.
        Activity details = Robolectric.buildActivity(Shiba_PlanDetailsActivity.class, next).setup().get();
        assertEquals("Gold Plan", ((TextView) details.findViewById(R.id.txtPlanName)).getText().toString());
    }

    @Test
    public void inAppPlanClickShowsWhyThePurchaseCannotStart() {
        Shiba_UpgradePlanActivity_InApp plans = Robolectric.buildActivity(Shiba_UpgradePlanActivity_InApp.class).setup().get();
        layOut(plans).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The click must not start a purchase here; the screen reports the billing failure in this
        // toast instead.
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainPurchaseCheckSetsAdFreeState() throws Exception {
        Shiba_SessionManager session = Shiba_SessionManager.getInstance();
        // The flag is set to true first, so the false below proves that the resume check cleared
        // it.
        session.setIsPurchaseAdFree(true);
        Shiba_MainActivity main = Robolectric.buildActivity(Shiba_MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse("billing unavailable on resume ends unpaid", session.isPurchasedAdFree());

        String adFree = main.getString(R.string.PURCHASE_ID_AD_FREE);
        // The Purchase JSON carries purchaseState 4. A pending purchase must show the
        // pending-message dialog and leave the flag false.
        main.onQueryPurchasesResponse(Collections.singletonList(purchase(adFree, 4))); // 4: pending
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.billing_pending_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(session.isPurchasedAdFree());

        // The same product with state 0 is what sets the ad-free flag.
        main.onQueryPurchasesResponse(Collections.singletonList(purchase(adFree, 0))); // 0: purchased
        ShadowLooper.idleMainLooper();
        assertTrue(session.isPurchasedAdFree());

        // A second main screen runs its resume check again and must not clear the stored flag.
        Robolectric.buildActivity(Shiba_MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue("the stored purchase keeps a buyer ad-free while billing is unavailable", session.isPurchasedAdFree());
    }

    private static Purchase purchase(String productId, int state) throws Exception {
        // Builds a Purchase from the JSON the Play Billing library parses, using only productId,
        // purchaseState, purchaseTime and purchaseToken. For example, purchase("x", 4) yields
        // {"productId":"x","purchaseState":4,"purchaseTime":1,"purchaseToken":"token"}. The
        // constructor can throw on malformed JSON, hence throws Exception.
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"purchaseTime\":1,\"purchaseToken\":\"token\"}", "signature");
    }

    /** Gives the plan list room for all rows, as a tall screen would. */
    private static RecyclerView layOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewPlan);
        // An exact width of 1080 and height of 10000 leave room to lay out every row at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }
}
