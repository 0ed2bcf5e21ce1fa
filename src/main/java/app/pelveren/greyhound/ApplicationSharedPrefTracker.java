/*
 * Reads and writes the tracker's state in one private SharedPreferences file. A getter returns an
 * empty string, zero or false when its key was never stored. Every save uses apply, so the
 * in-memory value changes at once and reaches disk later, off the caller's thread.
 */
package app.pelveren.greyhound;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationSharedPrefTracker {

	private static ApplicationSharedPrefTracker instance;

	public static synchronized ApplicationSharedPrefTracker getInstance() {
		if (instance == null) {
			instance = new ApplicationSharedPrefTracker();
		}
		return instance;
	}

	/**
	 * Looked up on every call instead of cached, so any Context reaches the same file. The test
	 * opens this same file name to seed and read state directly.
	 */
	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("greyhound_tracker", Context.MODE_PRIVATE);
	}

	public String getSupPhoneNUmber(Context context) {
		return getPreferences(context).getString("supPhoneNumber", "");
	}

	public String getPhoneNUmber(Context context) {
		return getPreferences(context).getString("phoneNumber", "");
	}

	public long getLastLocationUpdateTime(Context context) {
		// Returns 0 until a time has been saved.
		return getPreferences(context).getLong("lastLocationUpdateTime", 0);
	}

	public long getLastLiveDataUpdateTime(Context context) {
		return getPreferences(context).getLong("lastLiveDataUpdateTime", 0);
	}

	public boolean getUpgradeAvailable(Context context) {
		return getPreferences(context).getBoolean("upgradeAvailable", false);
	}

	/**
	 * There is no matching getter for this key or for locationTimerState in this class. The test
	 * reads both straight from the file.
	 */
	public void saveKillCodeState(Context context, boolean state) {
		getPreferences(context).edit().putBoolean("killCodeState", state).apply();
	}

	public void saveLocationTimerState(Context context, boolean state) {
		getPreferences(context).edit().putBoolean("locationTimerState", state).apply();
	}

	public void saveLastLocationUpdateTime(Context context, long time) {
		getPreferences(context).edit().putLong("lastLocationUpdateTime", time).apply();
	}

	public void setIsAlarmSetFirstTime(Context context, boolean isFirstTime) {
		getPreferences(context).edit().putBoolean("isAlarmSetFirstTime", isFirstTime).apply();
	}
}
