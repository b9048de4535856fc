/*
 * Drives MainActivity under Robolectric and checks what it does on first and later starts, on menu
 * clicks, with native ads and on back. Each test builds a fresh menu and reads the results from
 * shared preferences, the shadow alarm manager, started intents, toasts, dialogs and the shadow
 * main looper, whose idle calls run posted work such as ad loads and timed ad scrolling. Any state
 * a test wants MainActivity to see is written to preferences with commit() before the activity is
 * built, so onCreate reads it. Static fields of UIApplication and AdHelper are also read or set
 * directly.
 */
package com.valdario.lwpnew;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.AlarmReceiver;
import com.valdario.lwpnew.helper.UIApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PKG = "com.valdario.lwpnew";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preference file MainActivity keeps its unlock and version state in; the consent answer
     * is checked in a separate file named shared_prefs.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    /**
     * idle() runs the main-looper tasks that are due now, and idleFor() moves the clock on so that
     * delayed tasks, such as the native ad scroll, run too.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because these tests read and set static fields that would
        // otherwise carry over from one test to the next.
        AppState.reset();
    }

    private MainActivity menu() {
        // setup() takes the activity through create, start, resume and visible, so the menu comes
        // back fully shown.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the intent the click started, or null if it started none. getNextStartedActivity
     * also removes that intent, so each later click sees only its own.
     */
    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String headline(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.adTitle)).getText().toString();
    }

    @Test
    public void firstStartArmsUnlockAlarmAndStoresState() {
        menu();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Rounds the delay to whole hours. For example, a trigger 86,400,000 ms ahead gives 24.
        // The time zone is not fixed here, so any of the three delays AlarmTest ties to the hour
        // of day can occur.
        long hours = Math.round((alarm.getTriggerAtMs() - SystemClock.elapsedRealtime()) / 3600000.0);
        assertTrue(hours == 14 || hours == 24 || hours == 34);
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isBroadcast());
        assertEquals(AlarmReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());
        assertEquals(PKG, operation.getSavedIntent().getAction());

        // A first start writes 6 unlocked of 9 backgrounds, version code 10 and PrviPut false.
        // PrviPut being false is what makes a later start skip this path.
        assertEquals(6, prefs.getInt("Unlocked", -1));
        assertEquals(9, prefs.getInt("BgNumber", -1));
        assertEquals(10, prefs.getInt("versionCode", -1));
        assertFalse(prefs.getBoolean("PrviPut", true));
        assertEquals(6, UIApplication.NUM_OF_UNLOCKED_BGDS);
    }

    @Test
    public void laterStartReadsStateWithoutRearming() {
        // These values are the state a first start would have left, with 8 unlocked, so this start
        // must read them back rather than re-arm the alarm.
        prefs.edit().putBoolean("PrviPut", false).putInt("versionCode", 10).putInt("Unlocked", 8)
                .putStringSet("UnlockedBgs", Collections.singleton("9")).commit();
        menu();
        // Robolectric resets alarms between tests, so null here means this start scheduled none.
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(8, UIApplication.NUM_OF_UNLOCKED_BGDS);
        assertEquals(Collections.singleton("9"), UIApplication.UNLOCKED_BGS);
        assertEquals(8, prefs.getInt("Unlocked", -1));
    }

    @Test
    public void upgradeFromOldVersionRearmsOnlyWhileBackgroundsAreLocked() {
        prefs.edit().putBoolean("PrviPut", false).putInt("versionCode", 5).putInt("Unlocked", 7).commit();
        menu();
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(7, prefs.getInt("Unlocked", -1));
        assertEquals(10, prefs.getInt("versionCode", -1));

        // Takes the first start's alarm off the shadow queue, so the null check below sees only
        // what the second start schedules.
        alarms().getNextScheduledAlarm();
        // 9 unlocked equals the BgNumber of 9 stored on first start, so an old version code alone
        // does not re-arm the alarm.
        prefs.edit().putInt("versionCode", 5).putInt("Unlocked", 9).commit();
        menu();
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void menuItemsOpenStoreShareMoreAppsAndSettings() {
        MainActivity activity = menu();
        Intent rate = click(activity, R.id.rateLayout);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + PKG), rate.getData());
        // A rate click that reaches the store sets rateCounter to 100.
        assertEquals(100, prefs.getInt("rateCounter", -1));

        Intent share = click(activity, R.id.shareLayout);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps an ACTION_SEND intent in a chooser; the inner intent is carried in
        // EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, send.getStringExtra(Intent.EXTRA_TEXT));

        Intent more = click(activity, R.id.moreAppsLayout);
        assertEquals(Uri.parse("market://search?q=pub:" + activity.getString(R.string.moreLWPsChannelName)),
                more.getData());

        Intent settings = click(activity, R.id.settingsLayout);
        assertEquals(GridViewActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void withoutStoreAppRateShowsToastOrOpensWebPage() {
        MainActivity activity = menu();
        // After this call, startActivity fails for any intent that nothing resolves. The market
        // intent then fails, a toast is shown and rateCounter is set to 1 instead of 100.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(activity, R.id.rateLayout));
        assertEquals(activity.getString(R.string.rating_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getInt("rateCounter", -1));

        String web = "http://play.google.com/store/";
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(web + "apps/details?id=" + PKG));
        Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse(web + "search?q=pub:"
                + activity.getString(R.string.moreLWPsChannelName)));
        // Makes the http store pages resolvable, so rate and more-apps fall back to these web
        // intents once the market intent fails.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(search, new ResolveInfo());
        assertEquals(page.getData(), click(activity, R.id.rateLayout).getData());
        assertEquals(100, prefs.getInt("rateCounter", -1));
        assertEquals(search.getData(), click(activity, R.id.moreAppsLayout).getData());
    }

    @Test
    public void privacyPolicyAsksConsentAndRestartsStart() {
        MainActivity activity = menu();
        activity.findViewById(R.id.privacyPolicyTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.consentNo).performClick();
        // Answering No stores npa as "1". The menu then finishes and starts StartActivity again.
        assertEquals("1", context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE).getString("npa", null));
        assertTrue(activity.isFinishing());
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadedNativeAdsAreShownInTurnAndWrap() {
        // Only create() runs at first, so the progress view is still visible until the looper runs
        // the posted ad load.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nativeProgress).getVisibility());
        looper.idle();
        String id = activity.getString(R.string.nativeAds_adMob);
        assertEquals("Ad 1 " + id, headline(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nativeProgress).getVisibility());

        // Making the activity visible advances the shown ad from 1 to 2 once the looper idles.
        controller.start().resume().visible();
        looper.idle();
        assertEquals("Ad 2 " + id, headline(activity));
        // Ads change every nativeScrollTime ms. With three ads, 100 ms early still shows ad 2, the
        // full time shows ad 3, and one more period wraps back to ad 1.
        int scroll = activity.getResources().getInteger(R.integer.nativeScrollTime);
        looper.idleFor(Duration.ofMillis(scroll - 100));
        assertEquals("Ad 2 " + id, headline(activity));
        looper.idleFor(Duration.ofMillis(100));
        assertEquals("Ad 3 " + id, headline(activity));
        looper.idleFor(Duration.ofMillis(scroll));
        assertEquals("Ad 1 " + id, headline(activity));
    }

    @Test
    public void failedNativeLoadHidesProgress() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // Calls the failure callback directly instead of waiting for a load to fail.
        activity.nativeFailed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nativeProgress).getVisibility());
    }

    @Test
    public void backShowsExitAdThenCloses() {
        MainActivity activity = menu();
        // Back does not finish at once. The finish happens only after the looper runs, which is
        // when the exit ad is shown and closed.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        looper.idle();
        assertTrue(activity.isFinishing());

        // Calls onDestroy on the AdHelper instance, then builds a new menu; back on that menu
        // still finishes once the looper runs.
        AdHelper.getInstance(activity).onDestroy();
        MainActivity again = menu();
        again.onBackPressed();
        looper.idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void backClosesAtOnceWhenNoExitAdCanShow() throws Exception {
        MainActivity showing = menu();
        // With an interstitial marked as displayed, back finishes immediately without waiting on
        // the looper.
        AdHelper.isInterstitialDisplayed = true;
        showing.onBackPressed();
        assertTrue(showing.isFinishing());

        MainActivity notReady = menu();
        // Resetting after the menu is built leaves no exit ad ready, so back finishes at once.
        AppState.reset();
        notReady.onBackPressed();
        assertTrue(notReady.isFinishing());
    }
}
