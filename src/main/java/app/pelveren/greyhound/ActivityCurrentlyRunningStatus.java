/*
 * Android status screen that checks whether airplane mode, GPS and mobile data are in the states
 * tracking needs, and offers a settings shortcut and a manual reset. onCreate first texts the
 * supervisor when there is no internet, then calls jumpStartAlarm, starts MainService and binds
 * the views. Each onResume runs checkForAllConditions, which recolours the three rows and stores
 * the highest-priority failing check in the shared condition field. onClick reads that field to
 * choose a settings screen, or resets the stored state, database and log file.
 */
package app.pelveren.greyhound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.pelveren.greyhound.database.MyDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityCurrentlyRunningStatus extends Activity implements View.OnClickListener {

	private Button buttonSettings;
	TextView textAirplane, textAirplaneText, textAirplaneAlert;
	TextView textGps, textGpsText, textGpsAlert;
	TextView textMobileData, textMobileDataText, textMobileDataAlert;
	private Button buttonReset;

	/**
	 * Name of the first failing check ("airplane", "GPS" or "mobileData"). Empty means all three
	 * are fine, and then the settings button matches no branch and does nothing.
	 */
	String condition = "";
	MyDatabase myDatabase;
	
	public static int REQUEST_SETTINGS = 8734;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_activity_new);

		// The SMS goes out only while the device is offline. Any failure is caught and logged, so
		// the rest of onCreate still runs.
		if (!ApplicationUtils.checkInternetConnection(getApplicationContext())) {
			try {
				// Prefixing with "" turns whatever the getter returns into a String before it is
				// used as the destination.
				String number = "" + ApplicationSharedPrefTracker.getInstance().getSupPhoneNUmber(getApplicationContext());
				SmsManager sms = SmsManager.getDefault();
				String actualMessage = "Device Internet is not working. \n ";
				actualMessage += " :: Phone Number of Patroller : "
						+ ApplicationSharedPrefTracker.getInstance().getPhoneNUmber(getApplicationContext());
				actualMessage += " :: Last Location fetch Time : "
						+ convertLongTimeIntoStringTime(ApplicationSharedPrefTracker.getInstance()
								.getLastLocationUpdateTime(getApplicationContext())) + "  \n  ";
				actualMessage += " :: Last Live Data fetch Time : "
						+ convertLongTimeIntoStringTime(ApplicationSharedPrefTracker.getInstance()
								.getLastLiveDataUpdateTime(getApplicationContext())) + "  \n  ";
				// The sent and delivery intents are null, so the "SENT" log below only means the
				// call returned, not that the message arrived.
				sms.sendTextMessage(number, null, actualMessage, null, null);

				ApplicationUtils.logFile("******Sending SMS to Supervisor********", "SENT!!!!!!", null, false);
			} catch (Exception ex) {
				ApplicationUtils.logFile("******Error********", "while Sending SMS to Supervisor" + ex, null, false);
			}
		}

		// try to start the alarm manager once when opening the current status
		// screen
		try {
			// jumpStartAlarm re-sets the alarm only when the stored last location time is stale,
			// so reopening this screen does not reschedule a healthy alarm.
			jumpStartAlarm(getApplicationContext());
			startService(new Intent(getApplicationContext(), MainService.class));
		} catch (Exception e) {
			e.printStackTrace();
			ApplicationUtils.logFile("*****ERROR*********", "while starting the Alarm manager again from Current Activity" + e, null, false);
		}

		try {
			prefTracker = ApplicationSharedPrefTracker.getInstance();
			myDatabase = MyDatabase.getInstance(getApplicationContext());

			buttonSettings = findViewById(R.id.btn_settings);
			textAirplane = findViewById(R.id.text_message_airplane);
			textAirplaneText = findViewById(R.id.text_airplane);
			textAirplaneAlert = findViewById(R.id.text_airplane_alert);

			textGps = findViewById(R.id.text_message_gps);
			textGpsText = findViewById(R.id.text_gps);
			textGpsAlert = findViewById(R.id.text_gps_alert);

			textMobileData = findViewById(R.id.text_message_mobile_data);
			textMobileDataText = findViewById(R.id.text_mobile_data);
			textMobileDataAlert = findViewById(R.id.text_mobile_data_alert);

			buttonReset = findViewById(R.id.btn_reset);

			// This is the only place the reset button is made visible. Its listener is attached
			// either way.
			if (prefTracker.getUpgradeAvailable(getApplicationContext())) {
				buttonReset.setVisibility(View.VISIBLE);
			}

			buttonReset.setOnClickListener(this);
			buttonSettings.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			ApplicationUtils.logFile("*****ERROR*********", "" + e, null, false);
		}

	}

	/**
	 * Updates the three status rows, turning the label, value and alert red when a row fails and
	 * black otherwise. It also sets condition for onClick, and any exception is logged rather than
	 * thrown.
	 */
	private void checkForAllConditions() {

		try {
			// Cleared first so a failure found on an earlier resume cannot steer the settings
			// button after it has been fixed.
			condition = "";
			// checking for airplane mode
			if (DataSendLiveDataToServer.isAirplaneModeOn(getApplicationContext())) {
				textAirplaneText.setTextColor(getResources().getColor(R.color.brightRed));
				textAirplane.setText("ON");
				textAirplane.setTextColor(getResources().getColor(R.color.brightRed));
				textAirplaneAlert.setVisibility(View.VISIBLE);
				// Each check writes condition only while it is still empty, so the priority is
				// airplane, then GPS, then mobile data. For example, if airplane mode is on and
				// GPS is off, condition stays "airplane".
				if (condition.equals("")) {
					condition = "airplane";
				}
			} else {
				textAirplaneText.setTextColor(getResources().getColor(R.color.black));
				textAirplane.setText("OFF");
				textAirplane.setTextColor(getResources().getColor(R.color.black));
				textAirplaneAlert.setVisibility(View.GONE);
			}

			// checking for GPS
			if (!DataSendLiveDataToServer.isGPSon(getApplicationContext())) {
				textGpsText.setTextColor(getResources().getColor(R.color.brightRed));
				textGps.setText("OFF");
				textGps.setTextColor(getResources().getColor(R.color.brightRed));
				textGpsAlert.setVisibility(View.VISIBLE);
				if (condition.equals("")) {
					condition = "GPS";
				}
			} else {
				textGpsText.setTextColor(getResources().getColor(R.color.black));
				textGps.setText("ON");
				textGps.setTextColor(getResources().getColor(R.color.black));
				textGpsAlert.setVisibility(View.GONE);
			}

			// checking for cellular data
			if (!DataSendLiveDataToServer.isMobileDataOn(getApplicationContext())) {
				textMobileDataText.setTextColor(getResources().getColor(R.color.brightRed));
				textMobileData.setText("OFF");
				textMobileData.setTextColor(getResources().getColor(R.color.brightRed));
				textMobileDataAlert.setVisibility(View.VISIBLE);
				if (condition.equals("")) {
					condition = "mobileData";
				}
			} else {
				textMobileDataText.setTextColor(getResources().getColor(R.color.black));
				textMobileData.setText("ON");
				textMobileData.setTextColor(getResources().getColor(R.color.black));
				textMobileDataAlert.setVisibility(View.GONE);
			}

			if (condition.equals("")) {

			}

		} catch (Exception e) {
			e.printStackTrace();
			ApplicationUtils.logFile("*****ERROR*********", "" + e, null, false);
		}

	}

	private ApplicationSharedPrefTracker prefTracker;

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume refreshes the rows after the user comes back from a settings
		// screen.
		checkForAllConditions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_settings:
			// will open android system settings
			if (condition.equals("airplane")) {
				try {
					startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (condition.equals("GPS")) {
				try {
					startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (condition.equals("mobileData")) {
				try {
					startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.btn_reset:
			// Reset kill code state, database and log file
			try {
				// The reset clears stored state in this order: kill code state, all database rows,
				// then the location timer state.
				ApplicationSharedPrefTracker.getInstance().saveKillCodeState(getApplicationContext(), false);
				myDatabase.Delete_All_Data();
				ApplicationSharedPrefTracker.getInstance().saveLocationTimerState(getApplicationContext(), false);
				// Backdating by 2,200,000 ms, about 36.7 minutes, makes the diff in jumpStartAlarm
				// exceed the 900,000 ms threshold, so the call below is sure to set the alarm.
				ApplicationSharedPrefTracker.getInstance().saveLastLocationUpdateTime(getApplicationContext(), System.currentTimeMillis() - 2200000L);
				try {
					File file = new File(LOGConfigureLog4J.FILE_PATH);
					// Opening with append set to false truncates the log file to zero length.
					// Closing it at once leaves the file empty.
					FileOutputStream outputStream = new FileOutputStream(file, false);
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					ApplicationUtils.logFile("***** Error : while clearing log file*********", "" + e, null, false);
				}

				// The alarm is restarted only when online. Offline, the user only gets a toast,
				// and the backdated time lets a later jumpStartAlarm call restart it.
				if (ApplicationUtils.checkInternetConnection(getApplicationContext())) {
					jumpStartAlarm(getApplicationContext());
					Toast.makeText(getApplicationContext(), "Manual Reset! Location Search Started", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
				}

				ApplicationUtils.logFile("*****Alert*********", "Manual Reset Hit", null, false);
			} catch (Exception e) {
				ApplicationUtils.logFile("*****ERROR*********", "while hitting RESET button" + e, null, false);
			}
			break;
		}
	}

	/*
	 * restart the Alarm if it stopped keep the track of allowed time needed and
	 * if the timed stopped and exceeded that time, start the alarm
	 */
	public void jumpStartAlarm(Context context) {
		try {
			// diff is the age of the last location update in milliseconds. If the last update was
			// 10 minutes ago, diff is 600,000, which is not above 900,000, so only the "on time"
			// line is logged.
			long diff = System.currentTimeMillis() - ApplicationSharedPrefTracker.getInstance().getLastLocationUpdateTime(context);

			// The alarm is re-set only when the last location update is more than 15 minutes
			// (900,000 ms) old; otherwise only a log line is written.
			if (diff > AlarmManager.INTERVAL_FIFTEEN_MINUTES) {
				// The first-time flag is saved before SetAlarm is called.
				ApplicationSharedPrefTracker.getInstance().setIsAlarmSetFirstTime(context, true);
				Alarm.getInstance().SetAlarm(context);
				ApplicationUtils.logFile("*****JUMP START ALARM*********", "time since last alarm activated" + diff, null, false);
			} else {
				ApplicationUtils.logFile("*****JUMP START ALARM*********", "Alarm running on Time, no action needed" + diff, null, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ApplicationUtils.logFile("*****ERROR*********", "while resetting stopped alarm" + e, null, false);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String convertLongTimeIntoStringTime(long milliseconds) {
		String currentDate = "";
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyy h:mm a");
			currentDate = simpleDateFormat.format(new Date(milliseconds));
		} catch (Exception e) {

		}
		return currentDate;
	}

}
