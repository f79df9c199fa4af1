/*
 * Keeps one SQLiteOpenHelper per application context and hands out its writable database. The
 * first open runs onCreate, which creates all eight tables with text ids as primary keys and keeps
 * dates as INTEGER milliseconds, read back through date. onUpgrade only reruns the same
 * statements, so with IF NOT EXISTS on each one, existing tables keep their columns and rows.
 * resetDbConnection closes the helper, and the next getDb opens the file again.
 */
package otm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

/** Opens the app's one database file, "ontheministry", and creates its tables. */
public class DataHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "ontheministry";
	/**
	 * Raising this makes the helper call onUpgrade on a database file created at a lower version.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DataHelper instance;
	private final Context context;

	private DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Compares against the stored application context, so a call from any activity of the same
	 * application reuses the instance. The helper is built with the application context, so it
	 * never holds an activity.
	 */
	public static synchronized DataHelper Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DataHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS BibleStudies (Id TEXT PRIMARY KEY, Name TEXT, Adress TEXT, City TEXT, State TEXT, CP TEXT, Telefone TEXT, Mobile TEXT, Sex TEXT, Language TEXT, MainPublication TEXT, Day TEXT, Time TEXT, HowIs TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS BibleStudyVisits (Id TEXT PRIMARY KEY, BSId TEXT, Page TEXT, Paragrah TEXT, Notes TEXT, State TEXT, VisitDateAndTime INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Folders (Id TEXT PRIMARY KEY, Label TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ReturnVisits (Id TEXT PRIMARY KEY, FolderId TEXT, Name TEXT, Age TEXT, Adress TEXT, City TEXT, State TEXT, CP TEXT, Telefone TEXT, Sex TEXT, Language TEXT, Notes TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ReturnVisitVisits (Id TEXT PRIMARY KEY, ReturnVisitId TEXT, Notes TEXT, Question TEXT, State TEXT, Publication TEXT, PublicationDescription TEXT, DateAndTime INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Territories (Id TEXT PRIMARY KEY, Label TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS NotAtHomes (Id TEXT PRIMARY KEY, TerritoryId TEXT, State TEXT, Street TEXT, Number TEXT, Floor TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Reports (Id TEXT PRIMARY KEY, Day INTEGER, Hours REAL, RBCHours REAL, Magazines INTEGER, Brouchers INTEGER, Books INTEGER, ReturnVisits INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each statement has IF NOT EXISTS, so this adds only tables that are missing; a table
		// that already exists is left with its old columns.
		onCreate(db);
	}

	/** The open database, opened again after resetDbConnection. */
	public SQLiteDatabase getDb() {
		// getWritableDatabase returns the open connection if there is one, and after close() it
		// opens the file anew.
		return getWritableDatabase();
	}

	/** Closes the database, so that the next call reads the file anew (after a restore). */
	public synchronized void resetDbConnection() {
		close();
	}

	/**
	 * A column name not in the cursor throws IllegalArgumentException. SQL NULL comes back as an
	 * empty string, so callers need no null check.
	 */
	static String text(Cursor c, String column) {
		String s = c.getString(c.getColumnIndexOrThrow(column));
		return s == null ? "" : s;
	}

	/**
	 * Turns the stored milliseconds since the epoch back into a Date.
	 */
	static Date date(Cursor c, String column) {
		return new Date(c.getLong(c.getColumnIndexOrThrow(column)));
	}
}
