/*
 * Schedules MainService through AlarmManager from one shared instance. Calling SetAlarm again
 * replaces the earlier alarm, because the same request code and intent give back the same
 * PendingIntent.
 */
package app.pelveren.greyhound;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Alarm {

	private static Alarm instance;

	public static synchronized Alarm getInstance() {
		if (instance == null) {
			instance = new Alarm();
		}
		return instance;
	}

	/** Starts MainService now and every fifteen minutes after. */
	public void SetAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, MainService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// RTC_WAKEUP wakes the device when an alarm falls due, and the first trigger time is the
		// current moment.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
	}
}
