/*
 * Robolectric tests of withdrawing mined Shiba, starting from the main screen.
 * mainWithEndedSession first writes a finished session into the session store and builds a main
 * screen, and the withdrawal screen reads its balance from that stored data. withdraw then fills
 * the address and amount fields and clicks withdraw. Success shows as the success dialog fragment
 * and an intent back to main; a refusal shows as a field error or a toast, with no dialog added.
 * Balances are whole points, shown divided by 10^8 with eight decimals.
 */
package com.fenrevel.couldmining.withdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;
import com.fenrevel.couldmining.activity.Shiba_WithdrawalMainActivity;
import com.fenrevel.couldmining.dialog.Shiba_WithdrawSuccessFullDialogFragment;
import com.fenrevel.couldmining.pojo.Shiba_MiningDataJson;
import com.fenrevel.couldmining.session.Shiba_Constants;
import com.fenrevel.couldmining.session.Shiba_SessionManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.GsonBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Withdrawal: from the main screen, the success dialog and its way back, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    /**
     * 30000000 Shiba × 10^8 points each = 3 × 10^15 points, well within long range.
     */
    private static final long MINIMUM = 30000000L * 100000000L; // free plan, in points
    /**
     * Twenty-six characters; dropping the first one gives the refused short address below.
     */
    private static final String ADDRESS_26 = "0x1234567890abcdef12345678";

    @Before
    public void setUp() {
        // Frames wait for the clock: the winners list scrolls itself every 50 ms, and frames that
        // advance the clock would keep that going while the looper idles.
        ShadowChoreographer.setPaused(true);
        // The main screen reads these statics while restoring and saving, so each test starts from
        // the free plan.
        Shiba_Constants.CURRENT_PLAN = 0;
        Shiba_Constants.HASH_RATE_SPEED = 10000L;
        Shiba_Constants.MINUS_WITHDRAWAL_POINT = 0L;
        Shiba_Constants.PLAN_EXPIRE_TIME = -1L;
        FirebaseAuth.getInstance().signInWithEmailAndPassword("miner@example.com", "secret");
    }

    /** An ended session of the signed-in user, as Main stores it; Main restores it and saves it again. */
    private Shiba_MainActivity mainWithEndedSession(long points) {
        long now = System.currentTimeMillis();
        Shiba_MiningDataJson data = new Shiba_MiningDataJson();
        // The session started 25 hours ago and ended an hour ago, so no mining is running and the
        // balance stays fixed.
        data.setMiningPoint(points);
        data.setStartTime(now - 25 * 3600000L);
        data.setEndTime(now - 3600000L);
        data.setCurrentEndTime(now - 3600000L);
        data.setHashRateSpeed(10000L);
        data.setPlanExpireTime(-1L);
        data.setUserEmail("miner@example.com");
        // The Expose-only Gson writes the data in the same form as the app's own saves.
        Shiba_SessionManager.getInstance().setKeyMiningData(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(data));
        return Robolectric.buildActivity(Shiba_MainActivity.class).setup().get();
    }

    private Shiba_WithdrawalMainActivity withdraw(String address, String amount) {
        Shiba_WithdrawalMainActivity activity = Robolectric.buildActivity(Shiba_WithdrawalMainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.enterBtcAddress)).setText(address);
        ((EditText) activity.findViewById(R.id.enterWithdrawAmount)).setText(amount);
        activity.findViewById(R.id.btnWithdraw).performClick();
        // 100 ms of looper time runs the click's posted work and the dialog transaction.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawOnMainOpensTheBalanceTheMinimumAndTheWinners() {
        Shiba_MainActivity main = mainWithEndedSession(123456789012L);
        // 123456789012 points / 10^8 = 1234.56789012.
        assertEquals("1234.56789012", text(main, R.id.txtCounter));
        main.findViewById(R.id.btnWithdraw).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Shiba_WithdrawalMainActivity.class.getName(), next.getComponent().getClassName());

        Shiba_WithdrawalMainActivity withdrawal = Robolectric.buildActivity(Shiba_WithdrawalMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("1234.56789012", text(withdrawal, R.id.txtCurrentBtc));
        // The minimum is shown in whole Shiba, not in points.
        assertEquals("30000000 Shiba", text(withdrawal, R.id.txtMinimumWithdrawal));
        RecyclerView winners = withdrawal.findViewById(R.id.listAllPremium);
        // The adapter must report 23000 rows.
        assertEquals(23000, winners.getAdapter().getItemCount());
        assertEquals("30000000 Shiba Withdraw", ((TextView) winners.getChildAt(0).findViewById(R.id.txtWithdrawal)).getText().toString());
    }

    @Test
    public void withdrawingTheMinimumShowsTheSuccessDialogAndOkReturnsToMainWithTheNewBalance() {
        Shiba_MainActivity before = mainWithEndedSession(MINIMUM);
        // MINIMUM points / 10^8 = 30000000.00000000.
        assertEquals("30000000.00000000", text(before, R.id.txtCounter));

        // An empty amount withdraws the minimum, as the balance checked at the end shows.
        Shiba_WithdrawalMainActivity withdrawal = withdraw(ADDRESS_26, "");
        Shiba_WithdrawSuccessFullDialogFragment dialog = (Shiba_WithdrawSuccessFullDialogFragment) withdrawal.getSupportFragmentManager()
                .findFragmentByTag(Shiba_WithdrawSuccessFullDialogFragment.class.getName());
        assertTrue(dialog.getDialog().isShowing());
        // konfettiView must be set once the dialog is showing.
        assertNotNull(dialog.konfettiView);
        dialog.getView().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // OK dismisses the dialog before the screen goes back to main.
        assertFalse(dialog.isAdded());

        Intent back = shadowOf(withdrawal).getNextStartedActivity();
        assertEquals(Shiba_MainActivity.class.getName(), back.getComponent().getClassName());
        // The intent back to main carries showDialog = 1.
        assertEquals(1, back.getIntExtra("showDialog", 0));
        // saveCurrentData: |points - minimum| + one hash-rate step (10000 points).
        Shiba_MainActivity after = Robolectric.buildActivity(Shiba_MainActivity.class, back).setup().get();
        // |3 × 10^15 − 3 × 10^15| + 10000 = 10000 points, which reads 0.00010000.
        assertEquals("0.00010000", text(after, R.id.txtCounter));
    }

    @Test
    public void anEnteredAmountIsWhatIsWithdrawn() {
        mainWithEndedSession(2 * MINIMUM);
        // 45000000.5 Shiba = 4500000050000000 points; 6 × 10^15 − 4500000050000000 + 10000 =
        // 1499999950010000, which reads 14999999.50010000.
        withdraw(ADDRESS_26, "45000000.5");
        Shiba_MainActivity after = Robolectric.buildActivity(Shiba_MainActivity.class).setup().get();
        assertEquals("14999999.50010000", text(after, R.id.txtCounter));
    }

    @Test
    public void leavingTheScreenOrTheDialogEarlyLeavesNothingRunning() {
        mainWithEndedSession(MINIMUM);
        // The controller is kept so the screen can be taken through the end of its lifecycle
        // afterwards.
        ActivityController<Shiba_WithdrawalMainActivity> controller = Robolectric.buildActivity(Shiba_WithdrawalMainActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.enterBtcAddress)).setText(ADDRESS_26);
        controller.get().findViewById(R.id.btnWithdraw).performClick();
        // 50 ms is enough for the dialog to appear, and it is then dismissed without pressing OK.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ((Shiba_WithdrawSuccessFullDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(Shiba_WithdrawSuccessFullDialogFragment.class.getName())).dismiss();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A next-task time of Duration.ZERO means nothing is left queued on the main looper after
        // the dialog and the screen are gone.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void refusesShortAddressesLowBalancesAndOfflineWithdrawals() {
        mainWithEndedSession(MINIMUM);
        // A 25-character address must be refused with an error on the address field.
        Shiba_WithdrawalMainActivity shortAddress = withdraw(ADDRESS_26.substring(1), "");
        assertEquals("Please Enter Valid Shiba wallet Address.", ((EditText) shortAddress.findViewById(R.id.enterBtcAddress)).getError().toString());
        assertNull(shortAddress.getSupportFragmentManager().findFragmentByTag(Shiba_WithdrawSuccessFullDialogFragment.class.getName()));

        // 29999999 is below the minimum, 30000000.00000001 is one point above the balance, and "."
        // is not a number; each gets the same amount error.
        for (String amount : new String[] {"29999999", "30000000.00000001", "."}) {
            Shiba_WithdrawalMainActivity badAmount = withdraw(ADDRESS_26, amount);
            assertEquals("Please Enter Amount From Minimum Withdrawal To Your Balance.", ((EditText) badAmount.findViewById(R.id.enterWithdrawAmount)).getError().toString());
            assertNull(badAmount.getSupportFragmentManager().findFragmentByTag(Shiba_WithdrawSuccessFullDialogFragment.class.getName()));
        }

        // One point short of the minimum: the error goes on the address field and names the
        // minimum.
        mainWithEndedSession(MINIMUM - 1);
        Shiba_WithdrawalMainActivity low = withdraw(ADDRESS_26, "");
        assertEquals("Your Mining Shiba has insufficient Shiba. Please Mine Shiba Minimum 30000000 Shiba",
                ((EditText) low.findViewById(R.id.enterBtcAddress)).getError().toString());
        assertNull(low.getSupportFragmentManager().findFragmentByTag(Shiba_WithdrawSuccessFullDialogFragment.class.getName()));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the screen count as offline, so it shows a toast instead of
        // withdrawing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        mainWithEndedSession(MINIMUM);
        Shiba_WithdrawalMainActivity offline = withdraw(ADDRESS_26, "");
        assertEquals("Your Internet Is Not Available, Please try again later", ShadowToast.getTextOfLatestToast());
        assertNull(offline.getSupportFragmentManager().findFragmentByTag(Shiba_WithdrawSuccessFullDialogFragment.class.getName()));
    }
}
