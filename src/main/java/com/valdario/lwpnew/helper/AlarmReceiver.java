/*
 * Advances a one-at-a-time background unlock and posts it as a notification. It answers two
 * broadcasts: device boot, and the alarm that AlarmService schedules with the package name as its
 * action. Each time it reads the unlock counter and set from shared preferences, finds the next
 * background not yet unlocked, and decodes its asset image. On boot it only re-arms the alarm. On
 * the alarm it shows a big-picture notification that opens StartActivity, re-arms the alarm while
 * more backgrounds remain, and stores the new counter.
 */
package com.valdario.lwpnew.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.valdario.lwpnew.R;
import com.valdario.lwpnew.StartActivity;

import java.util.HashSet;
import java.util.Set;

public class AlarmReceiver extends BroadcastReceiver {

  public Bitmap pozadina;

  @Override
  public void onReceive(Context context, Intent intent) {
    SharedPreferences prefs = context.getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    // Before any alarm has fired, the counter defaults to all backgrounds minus those meant for
    // notifications. For example, a total of 20 with 5 notifications gives 15, so the first
    // candidate is 16.
    int unlockedBgdCount = prefs.getInt("Unlocked", UIApplication.TOTAL_NUM_OF_BGDS - UIApplication.NUM_OF_NOTIFICATIONS);
    int totalUnlocked = prefs.getInt("BgNumber", UIApplication.TOTAL_NUM_OF_BGDS);
    Set<String> unlockedBgs = prefs.getStringSet("UnlockedBgs", new HashSet<>());
    // skip backgrounds that are already unlocked
    int i = unlockedBgdCount + 1;
    // Steps past indices already in "UnlockedBgs". For example, a counter of 15 with the set
    // {"16","17"} ends at i = 18.
    while (true) {
      if (unlockedBgs.contains(String.valueOf(i))) {
        i++;
        continue;
      }
      break;
    }
    // Once every background is unlocked, nothing is decoded, shown or rescheduled, so the alarm
    // chain ends here.
    if (i > totalUnlocked)
      return;
    // Asset images are numbered from zero while i counts from one.
    pozadina = Utils.decodeAssetImage(context, i - 1);

    // The broadcast is a device boot, so the alarm is set again here.
    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
      if (i <= totalUnlocked) {
        AlarmService alarm = new AlarmService(context);
        alarm.stopAlarm();
        alarm.startAlarm();
      }
    } else if (intent.getAction().equalsIgnoreCase(context.getPackageName())) {
      Intent intentActivity = new Intent(context, StartActivity.class);
      intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);

      NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationCompat.Builder mBuilder =
              new NotificationCompat.Builder(context)
                      .setSmallIcon(R.drawable.ic_launcher)
                      .setContentTitle(context.getString(R.string.notification_from))
                      .setContentText(context.getString(R.string.notification_main_text))
                      .setAutoCancel(true)
                      .setDefaults(Notification.DEFAULT_ALL)
                      .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(pozadina));
      mBuilder.setContentIntent(pendingIntent);
      mBuilder.addAction(R.color.transparent, context.getString(R.string.notification_icon_text), pendingIntent);

      Notification n = mBuilder.build();
      // The fixed id makes each new notification replace the previous one.
      mNotificationManager.notify(1250, n);

      AlarmService alarm = new AlarmService(context);
      // Strictly less: when i equals the total, this is the last background, so no further alarm
      // is set.
      if (i < totalUnlocked) {
        alarm.stopAlarm();
        alarm.startAlarm();
      }

      SharedPreferences.Editor edit = prefs.edit();
      // Storing i makes the next firing start its search at i + 1.
      edit.putInt("Unlocked", i);
      edit.commit();
      edit.apply();
    }
  }
}
