/*
 * Reports three device settings: airplane mode from the global settings table, whether the GPS
 * provider is enabled, and whether mobile data is enabled. Each method asks the system on every
 * call and keeps no state.
 */
package app.pelveren.greyhound;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DataSendLiveDataToServer {

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean isGPSon(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isMobileDataOn(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.isDataEnabled();
	}
}
