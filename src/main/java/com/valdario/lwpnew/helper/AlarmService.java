/*
 * Schedules and cancels the single wake-up alarm that delivers the AlarmReceiver broadcast. Both
 * methods build the same intent: the same receiver, the package name as action and request code 0.
 * Because of this, stopAlarm matches and removes what startAlarm set. The receiver calls stopAlarm
 * and then startAlarm, so only one pending alarm exists at a time.
 */
package com.valdario.lwpnew.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;

public class AlarmService {

	public AlarmManager am;

	public Context context;
	public PendingIntent mAlarmSender;
	
	public AlarmService(Context context) {
		this.context = context;
	}
	
	public void startAlarm() {
		Calendar calendar = Calendar.getInstance();
		// The hour is read one minute ahead, so 9:59 counts as hour 10 and gets 24 hours.
		calendar.add(Calendar.MINUTE, 1);
		Intent i = new Intent(context, AlarmReceiver.class);
		i.setAction(context.getPackageName());
		mAlarmSender = PendingIntent.getBroadcast(context, 0, i, 0);
		
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
		
		// delay in hours, depending on the current hour of day
		int triggerTime;
		
		// Spreads the next alert toward daytime. Starting at 8:00 gives 34 h, about 18:00 the next
		// day. At 15:00 it is 24 h. At 21:00 it is 14 h, about 11:00 the next day.
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		if(hours<10) {
			triggerTime = 34 ;
		} else if(hours<20) {
			triggerTime = 24 ;
		} else {
			triggerTime = 14 ;
		}
		
		// Elapsed real time counts sleep and wakes the device. 24 h becomes 24 × 3,600,000 =
		// 86,400,000 ms.
		am.set( AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerTime * 60 * 60 * 1000, mAlarmSender );
	}

	public void stopAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// This intent mirrors the one in startAlarm so that the cancel finds that alarm.
		Intent i = new Intent(context,AlarmReceiver.class);
		i.setAction(context.getPackageName());
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

		if (alarmManager!= null) {
			alarmManager.cancel(alarmIntent);
		}
	}
}
