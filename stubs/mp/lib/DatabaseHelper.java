/*
 * Stand-in for the payments library's store (its internals are not served): one SQLite table of
 * payment messages. openDatabase and closeDatabase count their calls, so the database closes when
 * the last user is done.
 */
package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;

	private final Context context;
	private SQLiteDatabase database;
	private int openCount;

	private DatabaseHelper(Context context) {
		super(context, "mp_payments.db", null, 1);
		this.context = context;
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application)
			instance = new DatabaseHelper(application);
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (openCount++ == 0)
			database = getWritableDatabase();
		return database;
	}

	public synchronized void closeDatabase() {
		if (--openCount == 0)
			database.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE payments (_id INTEGER PRIMARY KEY AUTOINCREMENT, payment_id TEXT,"
				+ " app_id TEXT, payment_code TEXT, status INTEGER, timestamp INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
