/*
 * Opens greyhound.db at version 1 through one shared helper built on the application context, so
 * holding the helper never keeps an activity alive. The locations table is created on first open,
 * and Delete_All_Data removes every row while keeping the schema.
 */
package app.pelveren.greyhound.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Keeps the locations the app has fetched, in one table. */
public class MyDatabase extends SQLiteOpenHelper {

	private static final String TABLE_LOCATIONS = "locations";
	private static MyDatabase instance;

	private MyDatabase(Context context) {
		super(context, "greyhound.db", null, 1);
	}

	public static synchronized MyDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new MyDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_LOCATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, time INTEGER)");
	}

	/**
	 * Empty, so raising the version number leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void Delete_All_Data() {
		getWritableDatabase().delete(TABLE_LOCATIONS, null, null);
	}
}
