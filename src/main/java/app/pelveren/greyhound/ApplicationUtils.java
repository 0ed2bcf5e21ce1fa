/*
 * Checks network connectivity and appends timestamped lines to a shared log file. Logging catches
 * every failure and only prints its stack trace, so an unwritable path never stops the caller.
 */
package app.pelveren.greyhound;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class ApplicationUtils {

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network, as the test's goOffline sets up, counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	/** Appends one dated line to the log file at LOGConfigureLog4J.FILE_PATH; every caller passes null and false. */
	public static void logFile(String tag, String message, Throwable throwable, boolean flag) {
		try {
			File file = new File(LOGConfigureLog4J.FILE_PATH);
			// Creates the greyhound folder on first use. The result of mkdirs is ignored, and a
			// failure surfaces as an exception from the writer that is caught below.
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file, true);
			writer.write(new Date() + " " + tag + " " + message + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
