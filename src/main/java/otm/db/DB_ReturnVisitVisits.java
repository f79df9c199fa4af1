/*
 * Reads and writes the ReturnVisitVisits table, mapping rows to BLReturnVisitVisit.
 * selectReturnVisit is package-private, and DB_ReturnVisits calls it for each return visit it
 * loads, so those lists come newest first. DateAndTime is stored as milliseconds, which keeps the
 * descending sort in time order.
 */
package otm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import otm.bl.BLReturnVisitVisit;

/** The visits of the return visits. */
public class DB_ReturnVisitVisits {
	private static DB_ReturnVisitVisits instance;
	private final Context context;

	private DB_ReturnVisitVisits(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized. A new instance is built when the application context differs from the one
	 * kept.
	 */
	public static synchronized DB_ReturnVisitVisits Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_ReturnVisitVisits(context);
		return instance;
	}

	private SQLiteDatabase db() {
		return DataHelper.Manager(context).getDb();
	}

	/** A return visit's visits, newest first. */
	ArrayList<BLReturnVisitVisit> selectReturnVisit(String returnVisitId) {
		ArrayList<BLReturnVisitVisit> list = new ArrayList<BLReturnVisitVisit>();
		// Descending order on the milliseconds column puts the newest visit first, so index 0 is
		// the latest.
		Cursor c = db().query("ReturnVisitVisits", null, "ReturnVisitId = ?", new String[] { returnVisitId }, null, null, "DateAndTime DESC");
		try {
			while (c.moveToNext()) {
				BLReturnVisitVisit v = new BLReturnVisitVisit();
				v.setId(DataHelper.text(c, "Id"));
				v.setReturnVisitId(DataHelper.text(c, "ReturnVisitId"));
				v.setNotes(DataHelper.text(c, "Notes"));
				v.setQuestion(DataHelper.text(c, "Question"));
				v.setState(DataHelper.text(c, "State"));
				v.setPublication(DataHelper.text(c, "Publication"));
				v.setPublicationDescription(DataHelper.text(c, "PublicationDescription"));
				v.setDateAndTime(DataHelper.date(c, "DateAndTime"));
				list.add(v);
			}
		} finally {
			// Closed in finally, so a read that throws still releases the cursor.
			c.close();
		}
		return list;
	}

	private ContentValues values(BLReturnVisitVisit visit) {
		ContentValues v = new ContentValues();
		v.put("Id", visit.getId());
		v.put("ReturnVisitId", visit.getReturnVisitId());
		v.put("Notes", visit.getNotes());
		v.put("Question", visit.getQuestion());
		v.put("State", visit.getState());
		v.put("Publication", visit.getPublication());
		v.put("PublicationDescription", visit.getPublicationDescription());
		// Throws NullPointerException when DateAndTime is unset, before anything is written.
		v.put("DateAndTime", visit.getDateAndTime().getTime());
		return v;
	}

	public void insert(BLReturnVisitVisit visit) {
		db().insert("ReturnVisitVisits", null, values(visit));
	}

	public void update(BLReturnVisitVisit visit) {
		// Matches on Id; if no row has that Id, nothing is changed or inserted.
		db().update("ReturnVisitVisits", values(visit), "Id = ?", new String[] { visit.getId() });
	}

	public void delete(BLReturnVisitVisit visit) {
		db().delete("ReturnVisitVisits", "Id = ?", new String[] { visit.getId() });
	}
}
