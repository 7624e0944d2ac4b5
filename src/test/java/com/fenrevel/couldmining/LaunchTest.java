/*
 * Drives the splash screen under Robolectric and checks where it leads. The splash must stay for 5
 * s, then open the login screen for a signed-out user or the main screen for a signed-in one, and
 * finish itself. The second test checks that a splash paused past the timeout opens nothing while
 * in the background and moves on as soon as it resumes. Each test signs out first, so the result
 * does not depend on auth state left by another test.
 */
package com.fenrevel.couldmining;

import com.fenrevel.couldmining.activity.Shiba_LoginActivity;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;
import com.fenrevel.couldmining.activity.Shiba_SplashScreenActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensLoginWhenSignedOutAndMainWhenSignedIn() {
        FirebaseAuth.getInstance().signOut();
        Shiba_SplashScreenActivity signedOut = Robolectric.buildActivity(Shiba_SplashScreenActivity.class).setup().get();
        // Advancing the main looper's clock 4 s stays short of the 5 s delay, so no screen may
        // have opened yet.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull("the splash stays its 5 s", shadowOf(signedOut).getNextStartedActivity());
        // 4 + 2 = 6 s is past the 5 s delay, so the login screen has opened by now.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Shiba_LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        // The splash must finish itself, so that going back does not return to it.
        assertTrue(signedOut.isFinishing());

        FirebaseAuth.getInstance().signInWithEmailAndPassword("miner@example.com", "secret");
        Shiba_SplashScreenActivity signedIn = Robolectric.buildActivity(Shiba_SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(Shiba_MainActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
        // Signs out again so later tests start signed out.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void splashThatReturnsAfterTheTimeoutGoesOnAtOnce() {
        FirebaseAuth.getInstance().signOut();
        ActivityController<Shiba_SplashScreenActivity> splash = Robolectric.buildActivity(Shiba_SplashScreenActivity.class).setup();
        // Pausing before the delay ends means the 6 s below run out while the splash is in the
        // background.
        splash.pause();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull("nothing opens while the splash is in the background", shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        // No time is advanced here: running only the tasks already due shows that the resumed
        // splash moves on at once instead of starting a new wait.
        ShadowLooper.idleMainLooper();
        assertTrue(splash.get().isFinishing());
        assertEquals(Shiba_LoginActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
