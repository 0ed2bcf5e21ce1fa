/*
 * Robolectric tests that drive ActivityCurrentlyRunningStatus against shadowed system services.
 * They check its status rows, the intents it starts, the stored preferences, the locations table,
 * the scheduled alarm, sent texts and the log file. The @Before method turns GPS and mobile data
 * on and deletes the log, so each test starts with nothing blocking and an empty log. Each test
 * then changes only the settings it cares about.
 */
package app.pelveren.greyhound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import app.pelveren.greyhound.database.MyDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityCurrentlyRunningStatusTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Uses the same file name as ApplicationSharedPrefTracker, so values put here are what the app
	 * reads.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("greyhound_tracker", Context.MODE_PRIVATE);
	private final File logFile = new File(LOGConfigureLog4J.FILE_PATH);
	/**
	 * Set by open and reused by resume, so resume only works after open has run in the same test.
	 */
	private ActivityController<ActivityCurrentlyRunningStatus> controller;

	@Before
	public void allSettingsFine() {
		setGps(true);
		setMobileData(true);
		logFile.delete();
	}

	private void setGps(boolean on) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	private void setMobileData(boolean on) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(on);
	}

	private void setAirplane(boolean on) {
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
	}

	private void goOffline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private ActivityCurrentlyRunningStatus open() {
		controller = Robolectric.buildActivity(ActivityCurrentlyRunningStatus.class).setup();
		return controller.get();
	}

	private ActivityCurrentlyRunningStatus resume() {
		// Pausing and resuming runs onResume again on the same activity, which is how a test sees
		// settings changed after opening.
		return controller.pause().resume().get();
	}

	/**
	 * The status and alert arguments are view ids. A blocking setting must show red text with its
	 * alert visible; otherwise the text is black and the alert is gone.
	 */
	private void assertRow(ActivityCurrentlyRunningStatus activity, int status, int alert, String text, boolean blocks) {
		TextView statusView = activity.findViewById(status);
		assertEquals(text, statusView.getText().toString());
		assertEquals(blocks ? Color.RED : Color.BLACK, statusView.getCurrentTextColor());
		assertEquals(blocks ? View.VISIBLE : View.GONE, activity.findViewById(alert).getVisibility());
	}

	private String log() throws Exception {
		// Throws if nothing has written the log since setup deleted it.
		return new String(Files.readAllBytes(logFile.toPath()));
	}

	private ScheduledAlarm nextAlarm() {
		// getNextScheduledAlarm removes the alarm it returns, so a later call sees only alarms set
		// after this one. It returns null when none is left.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	/**
	 * With airplane ON and GPS OFF, both rows block and data ON does not. After resume the pattern
	 * flips, so only data OFF blocks. The reset button stays gone when no preferences are seeded.
	 */
	@Test
	public void statusRowsShowBlockingSettingsOnOpenAndOnResume() {
		setAirplane(true);
		setGps(false);
		ActivityCurrentlyRunningStatus activity = open();
		// Also confirms that the manifest makes this activity the launcher entry.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ActivityCurrentlyRunningStatus.class.getName(), launcher.getComponent().getClassName());
		assertRow(activity, R.id.text_message_airplane, R.id.text_airplane_alert, "ON", true);
		assertRow(activity, R.id.text_message_gps, R.id.text_gps_alert, "OFF", true);
		assertRow(activity, R.id.text_message_mobile_data, R.id.text_mobile_data_alert, "ON", false);
		assertEquals(View.GONE, activity.findViewById(R.id.btn_reset).getVisibility());

		setAirplane(false);
		setGps(true);
		setMobileData(false);
		resume();
		assertRow(activity, R.id.text_message_airplane, R.id.text_airplane_alert, "OFF", false);
		assertRow(activity, R.id.text_message_gps, R.id.text_gps_alert, "ON", false);
		assertRow(activity, R.id.text_message_mobile_data, R.id.text_mobile_data_alert, "OFF", true);
	}

	/**
	 * The expected order is location settings while GPS is off, then general settings once only
	 * mobile data is off, then no intent once nothing blocks. getNextStartedActivity consumes each
	 * intent, so every check sees only the latest click.
	 */
	@Test
	public void settingsButtonOpensSettingsForTheFirstBlockingSetting() {
		setGps(false);
		setMobileData(false);
		ActivityCurrentlyRunningStatus activity = open();
		activity.findViewById(R.id.btn_settings).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		setGps(true);
		resume().findViewById(R.id.btn_settings).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		setMobileData(true);
		resume().findViewById(R.id.btn_settings).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resetClearsStateAndRestartsTheAlarmOnlyWhenOnline() throws Exception {
		// With these flags and a location time of now, opening schedules no alarm and logs that
		// the alarm is running. Reset must clear the flags, empty the locations table and schedule
		// a fifteen-minute alarm.
		long now = System.currentTimeMillis();
		prefs.edit().putBoolean("upgradeAvailable", true).putBoolean("killCodeState", true)
				.putBoolean("locationTimerState", true).putLong("lastLocationUpdateTime", now).commit();
		SQLiteDatabase db = MyDatabase.getInstance(app).getWritableDatabase();
		db.insert("locations", "time", new ContentValues());
		ActivityCurrentlyRunningStatus activity = open();
		assertNull(nextAlarm());
		assertTrue(log().contains("Alarm running on Time"));

		View reset = activity.findViewById(R.id.btn_reset);
		assertEquals(View.VISIBLE, reset.getVisibility());
		reset.performClick();
		assertFalse(prefs.getBoolean("killCodeState", true));
		assertFalse(prefs.getBoolean("locationTimerState", true));
		// Reset must move the stored time back by more than one alarm interval, which is earlier
		// than now minus 900000 ms.
		assertTrue(prefs.getLong("lastLocationUpdateTime", now) < now - AlarmManager.INTERVAL_FIFTEEN_MINUTES);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "locations"));
		// The old line is gone after reset, so reset rewrites the log instead of only appending to
		// it.
		assertFalse(log().contains("Alarm running on Time"));
		assertTrue(log().contains("Manual Reset Hit"));
		assertEquals("Manual Reset! Location Search Started", ShadowToast.getTextOfLatestToast());
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, nextAlarm().getIntervalMs());

		// nextAlarm already consumed the earlier alarm, so null here proves an offline reset set
		// no new one.
		goOffline();
		reset.performClick();
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(nextAlarm());
	}

	@Test
	public void openingOfflineTextsTheSupervisor() throws Exception {
		long lastLocation = 1_700_000_000_000L;
		prefs.edit().putString("supPhoneNumber", "5550001").putString("phoneNumber", "5550002")
				.putLong("lastLocationUpdateTime", lastLocation).commit();
		goOffline();
		ActivityCurrentlyRunningStatus activity = open();
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5550001", sms.getDestinationAddress());
		assertTrue(sms.getText().contains("Patroller : 5550002"));
		assertTrue(sms.getText().contains("Last Location fetch Time : " + activity.convertLongTimeIntoStringTime(lastLocation)));
		assertTrue(log().contains("SENT!!!!!!"));
	}

	@Test
	public void failedSupervisorTextIsOnlyLogged() throws Exception {
		goOffline();
		ActivityCurrentlyRunningStatus activity = open();
		assertTrue(log().contains("while Sending SMS to Supervisor"));
		assertEquals("OFF", ((TextView) activity.findViewById(R.id.text_message_airplane)).getText().toString());
	}

	@Test
	public void openingStartsTheServiceAndSchedulesAStaleAlarm() throws Exception {
		open();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		assertTrue(prefs.getBoolean("isAlarmSetFirstTime", false));
		ScheduledAlarm alarm = nextAlarm();
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
		assertEquals(MainService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(log().contains("time since last alarm activated"));

		// Runs the service with the captured intent to confirm it returns START_STICKY and writes
		// its own log line.
		assertEquals(Service.START_STICKY, Robolectric.setupService(MainService.class).onStartCommand(started, 0, 1));
		assertTrue(log().contains("MainService"));
	}

}
