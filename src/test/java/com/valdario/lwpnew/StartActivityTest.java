/*
 * Tests StartActivity, the launcher screen, through its consent dialog, its splash delay and its
 * hand-off to MainActivity. start() builds the activity from the package's launch intent and idles
 * the main looper so the dialog is up. A test then clicks consentYes or consentNo and advances the
 * looper clock to the point where the menu is started. The consent answer is read back from the
 * shared_prefs file, and the start interstitial is reached by reflection through AdHelper's
 * fields.
 */
package com.valdario.lwpnew;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.valdario.lwpnew.helper.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private StartActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the activity from the manifest's launch intent and checks that the launcher entry
        // really is StartActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Runs the tasks posted during setup, so the consent dialog is showing before a test looks
        // for it.
        looper.idle();
        return activity;
    }

    private String npa(Context context) {
        return context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE).getString("npa", null);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own runtime class, not on
        // its superclasses, so the owner must be of that exact class.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void firstStartAsksConsentThenOpensMenuShowingStartAd() throws Exception {
        StartActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.consentYes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("0", npa(activity));
        int splash = activity.getResources().getInteger(R.integer.splashDuration);
        // Stopping 1 ms before splashDuration proves the menu is not opened early. runOneTask
        // below then runs the due task that opens it.
        looper.idleFor(Duration.ofMillis(splash - 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Reads AdHelper's startAd and then its adMobAd field, to check that the interstitial was
        // loaded during the splash.
        InterstitialAd startAd = (InterstitialAd) field(field(AdHelper.getInstance(activity), "startAd"), "adMobAd");
        assertTrue(startAd.isLoaded());
        looper.runOneTask();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Once the menu opens, the ad reports not loaded, meaning it was used at that point.
        assertFalse(startAd.isLoaded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerNoStoresNpaOneAndLaterStartsDoNotAsk() {
        StartActivity first = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.consentNo).performClick();
        assertEquals("1", npa(first));
        // Ten seconds is enough to pass the splash delay in this test.
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        StartActivity second = start();
        // The dialog count includes only the first start's dialog, so the second start did not ask
        // for consent again after "1" was stored.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringSplashStopsOpeningTheMenu() {
        StartActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.consentYes).performClick();
        // Back during the splash stops the delayed start, so no menu is opened even after ten
        // seconds.
        activity.onBackPressed();
        looper.idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
