/*
 * Holds the log path, a greyhound folder under external storage, fixed once when the class loads.
 */
package app.pelveren.greyhound;

import android.os.Environment;

import java.io.File;

public class LOGConfigureLog4J {

	public static final String FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "greyhound"
			+ File.separator + "greyhound.log";
}
