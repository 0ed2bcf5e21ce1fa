/*
 * A started service that only logs each start and returns START_STICKY, asking the system to
 * restart it after it is killed. Binding returns null.
 */
package app.pelveren.greyhound;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MainService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ApplicationUtils.logFile("*****MainService*********", "started", null, false);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
