/*
 * Robolectric tests of the login screen and of the main screen's mining counter, side menu,
 * logout, back handling and offline dialog. setUp signs out and resets the static plan values in
 * Shiba_Constants, so each test starts from the same free plan at 10000 points a second whatever
 * an earlier test left. Tests that need a user go through signedInMain, which signs in before
 * building the screen. Time is stepped with idle(ms), which advances the looper clock and runs the
 * handlers that have come due. Navigation is read from the intent each activity's shadow recorded.
 */
package com.fenrevel.couldmining.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.activity.Shiba_LoginActivity;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;
import com.fenrevel.couldmining.activity.Shiba_ProfileActivity;
import com.fenrevel.couldmining.activity.Shiba_SettingActivity;
import com.fenrevel.couldmining.dialog.Shiba_NoInternetDialogFragment;
import com.fenrevel.couldmining.session.Shiba_Constants;
import com.fenrevel.couldmining.session.Shiba_SessionManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Login tests rely on starting with no current user, which the null check on the user in
        // signInRefusesEmptyEmailOrPassword reads.
        FirebaseAuth.getInstance().signOut();
        Shiba_Constants.CURRENT_PLAN = 0;
        // This speed is the 10000 points a second behind the counter arithmetic in
        // startMiningCountsAndResumesAfterRestart.
        Shiba_Constants.HASH_RATE_SPEED = 10000L;
        Shiba_Constants.MINUS_WITHDRAWAL_POINT = 0L;
        Shiba_Constants.PLAN_EXPIRE_TIME = -1L;
    }

    private static ActivityController<Shiba_MainActivity> signedInMain() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("miner@example.com", "secret");
        // setup() runs create, start, resume and visible; the controller is returned so a test can
        // drive the later lifecycle steps.
        return Robolectric.buildActivity(Shiba_MainActivity.class).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs every task due by then; idle(0) runs only
        // the tasks already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so tests can assert that no navigation happened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInOpensMainWithTheNames() {
        Shiba_LoginActivity login = Robolectric.buildActivity(Shiba_LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtFirstName)).setText("Ada");
        ((EditText) login.findViewById(R.id.edtLastName)).setText("Lovelace");
        ((EditText) login.findViewById(R.id.edtEmail)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret");
        // The click signs in with the typed email and password, then starts the main screen.
        login.findViewById(R.id.btnSignIn).performClick();
        idle(0);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Shiba_MainActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes itself after starting main, so back does not return to it.
        assertTrue(login.isFinishing());
        Shiba_MainActivity main = Robolectric.buildActivity(Shiba_MainActivity.class, next).setup().get();
        // The first and last names appear on two lines, joined by a newline.
        assertEquals("Ada\nLovelace", text(main, R.id.txtUserName));
    }

    @Test
    public void signInRefusesEmptyEmailOrPassword() {
        Shiba_LoginActivity login = Robolectric.buildActivity(Shiba_LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.edtEmail);
        EditText password = login.findViewById(R.id.edtPassword);
        // Only the password is filled, so the email field must carry the error.
        password.setText("secret");
        login.findViewById(R.id.btnSignIn).performClick();
        idle(0);
        assertNotNull(email.getError());
        email.setText("ada@example.com");
        // Now the email is filled and the password is empty, so the error moves to the password
        // field.
        password.setText("");
        login.findViewById(R.id.btnSignIn).performClick();
        idle(0);
        assertNotNull(password.getError());
        // Neither attempt signs anyone in, starts a screen or finishes the login.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(started(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void startMiningCountsAndResumesAfterRestart() throws Exception {
        ActivityController<Shiba_MainActivity> controller = signedInMain();
        Shiba_MainActivity main = controller.get();
        // The time is taken before the click, so the alarm's trigger time can be compared to it
        // within a one-second tolerance.
        long clickedAt = System.currentTimeMillis();
        main.findViewById(R.id.btnStartMining).performClick();
        idle(0);
        // The countdown has four fields: zero, then 23 h 59 min and 50–59 s of a session just
        // begun. Using the text as the assertion message shows the actual value on failure.
        assertTrue(text(main, R.id.txtDayCountDown), text(main, R.id.txtDayCountDown).startsWith("00 : 23 : 59 : 5"));
        BigDecimal first = new BigDecimal(text(main, R.id.txtCounter));
        idle(5000);
        BigDecimal before = new BigDecimal(text(main, R.id.txtCounter));
        // normal_speed 10000 points a second, shown as points / 10^8
        assertEquals(new BigDecimal("0.00050000"), before.subtract(first));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm should fire 24 hours after the click, give or take a second.
        assertEquals(clickedAt + TimeUnit.HOURS.toMillis(24), alarm.getTriggerAtMs(), 1000);

        // The first screen is taken through the end of its lifecycle before a fresh one restores
        // the session.
        controller.pause().stop().destroy();
        // The session is kept by System.currentTimeMillis(), which stays on the wall clock in app
        // classes under Robolectric: 2 s away really pass. The looper clock moves on its own too
        // (Main's endless YoYo animation), so the new screen's own ticks are counted from it.
        Thread.sleep(2000);
        long createdAt = SystemClock.uptimeMillis();
        Shiba_MainActivity again = Robolectric.buildActivity(Shiba_MainActivity.class).setup().get();
        // Whole looper seconds the new screen has run, plus one. For example, a setup that takes 0
        // looper ms gives ticks = 1, so earned = 10000 × (2 + 1) = 30000 points, which reads
        // 0.00030000.
        long ticks = (SystemClock.uptimeMillis() - createdAt) / 1000 + 1;
        BigDecimal after = new BigDecimal(text(again, R.id.txtCounter));
        BigDecimal earned = new BigDecimal(10000 * (2 + ticks)).movePointLeft(8);
        // Only a lower bound is checked, because real wall time can add more points than the sleep
        // alone.
        assertTrue(after + " after " + before, after.compareTo(before.add(earned)) >= 0);
    }

    @Test
    public void sideMenuOpensAndCloses() {
        Shiba_MainActivity main = signedInMain().get();
        View layers = main.findViewById(R.id.layLayers);
        main.findViewById(R.id.btnSideMenu).performClick();
        // A second of looper time lets the opening animation finish before visibility is read.
        idle(1000);
        assertEquals(View.VISIBLE, layers.getVisibility());
        main.findViewById(R.id.btnCloseLayer).performClick();
        idle(1000);
        assertEquals(View.GONE, layers.getVisibility());
        main.findViewById(R.id.btnSideMenu).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, layers.getVisibility());
        // A touch at (1, 1) on layTransference must close the menu just as the close button does.
        // The arguments are down time 0, event time 0, ACTION_DOWN, x 1, y 1 and meta state 0.
        main.findViewById(R.id.layTransference).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(1000);
        assertEquals(View.GONE, layers.getVisibility());
    }

    @Test
    public void profileAndSettingOpenFromTheMenuAndGoBack() {
        Shiba_MainActivity main = signedInMain().get();
        int[] items = {R.id.btnProfile, R.id.btnSetting};
        Class<?>[] screens = {Shiba_ProfileActivity.class, Shiba_SettingActivity.class};
        // Each round reopens the menu, because choosing an item closes it.
        for (int i = 0; i < screens.length; i++) {
            main.findViewById(R.id.btnSideMenu).performClick();
            idle(1000);
            main.findViewById(items[i]).performClick();
            idle(1000);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("the menu closes", View.GONE, main.findViewById(R.id.layLayers).getVisibility());
            // asSubclass is needed because buildActivity takes a Class of an Activity subtype, not
            // a Class<?>.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            screen.findViewById(R.id.btnBack).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        // The names are stored first, so the test can see logout reset them to "".
        Shiba_SessionManager.getInstance().setKeyUserFirstName("Ada");
        Shiba_SessionManager.getInstance().setKeyUserLastName("Lovelace");
        Shiba_MainActivity main = signedInMain().get();
        main.findViewById(R.id.btnLogout).performClick();
        assertEquals("", Shiba_SessionManager.getInstance().getKeyUserFirstName());
        assertEquals("", Shiba_SessionManager.getInstance().getKeyUserLastName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Shiba_LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        Shiba_MainActivity main = signedInMain().get();
        // The first press only shows the toast and arms a two-second window.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        idle(2100);
        // The window has expired after 2100 ms, so this press counts as a first press again.
        main.onBackPressed();
        assertFalse("a press after 2 s counts as the first", main.isFinishing());
        idle(1000);
        // This press comes 1000 ms after the one before, inside the window, so the screen
        // finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noInternetDialogFollowsConnectivity() {
        Shiba_MainActivity main = signedInMain().get();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network is kept so that it can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        String tag = Shiba_NoInternetDialogFragment.class.getName();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(tag));

        // newInstance takes the detailed state, network type, subtype, an "available" flag and the
        // state; here a Wi-Fi network is reported as disconnected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The test tells the screen of the change with this broadcast; idle(0) then delivers it
        // and runs the fragment transaction that follows.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        // The dialog is looked up by the tag equal to its class name.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        // Coming back online must remove the fragment, not merely hide it.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(tag));
    }
}
