/*
 * Checks the daily unlock alarm end to end: AlarmService arming and cancelling it, the delay
 * chosen by local hour, AlarmReceiver raising the unlock count and posting a notification, the
 * boot broadcast re-arming it, and the menu and grid showing the result. The local hour is set by
 * replacing the default time zone, which is restored after each test. An alarm firing is simulated
 * by calling onReceive directly, after writing the preferences it reads. Results are read from the
 * shadow alarm and notification managers and from the Unlocked preference.
 */
package com.valdario.lwpnew.helper;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;

import com.valdario.lwpnew.AppState;
import com.valdario.lwpnew.GridViewActivity;
import com.valdario.lwpnew.MainActivity;
import com.valdario.lwpnew.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.valdario.lwpnew.GridViewActivityTest.greyed;
import static com.valdario.lwpnew.GridViewActivityTest.tile;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before setHour replaces the process-wide default
     * zone, so tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final SharedPreferences prefs = app.getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void setHour(int hour) {
        // Picks the zone offset that makes local time 29 minutes past the given hour. For example,
        // with UTC time of day at 10:00 and hour 15, the offset is 15h + 30m − 10h − 1m = 5h29m.
        long offset = Math.floorMod(hour * HOUR + HOUR / 2 - System.currentTimeMillis() - 60_000, 24 * HOUR);
        // Offsets above 12 hours are moved down by a day into the range −12h to 12h. For example,
        // hour 20 at 03:00 UTC gives 17h29m, which becomes −6h31m, and 03:00 − 6h31m is 20:29.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 12 * HOUR ? offset - 24 * HOUR : offset), "T"));
    }

    private void fireAlarm(int unlocked, String... unlockedBgs) {
        // Replaces both unlock preferences in one commit, so onReceive reads exactly this state.
        prefs.edit().putInt("Unlocked", unlocked).putStringSet("UnlockedBgs", new HashSet<>(Arrays.asList(unlockedBgs))).commit();
        // The action is set to the package name, matching the action the armed alarm's intent
        // carries in the test below.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).setAction(app.getPackageName()));
    }

    @Test
    public void startAlarmArmsReceiverAndStopAlarmCancelsIt() {
        setHour(15);
        new AlarmService(app).startAlarm();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // At 15:29 local time the alarm is set 24 hours ahead on the elapsed-realtime clock.
        assertEquals(SystemClock.elapsedRealtime() + 24 * HOUR, alarm.getTriggerAtMs());
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getPackageName(), intent.getAction());

        new AlarmService(app).stopAlarm();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmDelayDependsOnHourOfDay() {
        // Pairs of local hour and expected delay in hours: 9 gives 34, 10 and 19 give 24, and 20
        // gives 14.
        int[][] cases = {{9, 34}, {10, 24}, {19, 24}, {20, 14}};
        for (int[] c : cases) {
            setHour(c[0]);
            new AlarmService(app).startAlarm();
            // getNextScheduledAlarm removes the alarm it returns, so each pass reads the alarm
            // just set.
            assertEquals(SystemClock.elapsedRealtime() + c[1] * HOUR, alarms().getNextScheduledAlarm().getTriggerAtMs());
        }
    }

    @Test
    public void alarmUnlocksNextLockedBackgroundWithNotification() {
        // Starting from 6 unlocked with background 7 in the set, the firing posts notification
        // 1250 showing asset image 7 and leaves Unlocked at 8.
        fireAlarm(6, "7");
        Notification notification = notifications().getNotification(1250);
        assertEquals(StartActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The asset is scaled to the notification picture's size before comparing, so sameAs
        // compares pixels at equal dimensions.
        assertTrue(picture.sameAs(Bitmap.createScaledBitmap(Utils.decodeAssetImage(app, 7),
                picture.getWidth(), picture.getHeight(), true)));
        assertEquals(8, prefs.getInt("Unlocked", 0));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void lastLockedBackgroundStopsReArmingAndNoneLeftDoesNothing() {
        // Going from 8 to 9 unlocks the last background, so the alarm is not armed again.
        fireAlarm(8);
        assertEquals(9, prefs.getInt("Unlocked", 0));
        assertEquals(1, notifications().getAllNotifications().size());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Clears the earlier notification, so the empty check below sees only what the next two
        // firings post.
        app.getSystemService(NotificationManager.class).cancelAll();
        fireAlarm(9);
        // With 9 unlocked, or with 8 and 9 already in the set, a firing changes nothing: no count
        // change, no notification and no alarm.
        fireAlarm(7, "8", "9");
        assertEquals(7, prefs.getInt("Unlocked", 0));
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootReArmsWhileBackgroundsAreLocked() {
        prefs.edit().putInt("Unlocked", 8).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // sendBroadcast delivers on the main looper, so the receiver runs only once the looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertTrue(notifications().getAllNotifications().isEmpty());

        alarms().getNextScheduledAlarm();
        prefs.edit().putInt("Unlocked", 9).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void unlockedByNotificationShowsInMenuAndGrid() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Fires the exact intent the first-start alarm saved, rather than one built by hand.
        Intent alarm = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, alarm);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The second menu reads the count that the firing raised from 6 to 7.
        assertEquals(7, UIApplication.NUM_OF_UNLOCKED_BGDS);

        GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class).setup().get();
        // the menu's native ads sit at positions 3 and 7, so backgrounds 7 and 8 are at 8 and 9
        assertFalse(greyed(tile(grid, 8)));
        // Background 8 is still locked, so its tile stays greyed.
        assertTrue(greyed(tile(grid, 9)));
    }
}
