/*
 * Reads and writes the BibleStudyVisits table, mapping rows to BLBibleStudyVisit. selectStudy is
 * package-private, and DB_BibleStudies calls it for each study it loads. The visit time is stored
 * as milliseconds. That lets the query sort by it, and lets DB_Report count the studies visited
 * within a range of times.
 */
package otm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import otm.bl.BLBibleStudyVisit;

/** The visits of the bible studies. */
public class DB_BibleStudyVisits {
	private static DB_BibleStudyVisits instance;
	private final Context context;

	private DB_BibleStudyVisits(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized. A new instance is built when the application context differs from the one
	 * kept.
	 */
	public static synchronized DB_BibleStudyVisits Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_BibleStudyVisits(context);
		return instance;
	}

	private SQLiteDatabase db() {
		return DataHelper.Manager(context).getDb();
	}

	/** A study's visits, oldest first. */
	ArrayList<BLBibleStudyVisit> selectStudy(String bsId) {
		ArrayList<BLBibleStudyVisit> list = new ArrayList<BLBibleStudyVisit>();
		// Sorting the milliseconds column ascending gives the oldest visit first.
		Cursor c = db().query("BibleStudyVisits", null, "BSId = ?", new String[] { bsId }, null, null, "VisitDateAndTime");
		try {
			while (c.moveToNext()) {
				BLBibleStudyVisit v = new BLBibleStudyVisit();
				v.setId(DataHelper.text(c, "Id"));
				v.setBSId(DataHelper.text(c, "BSId"));
				v.setPage(DataHelper.text(c, "Page"));
				v.setParagrah(DataHelper.text(c, "Paragrah"));
				v.setNotes(DataHelper.text(c, "Notes"));
				v.setState(DataHelper.text(c, "State"));
				v.setVisitDateAndTime(DataHelper.date(c, "VisitDateAndTime"));
				list.add(v);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues values(BLBibleStudyVisit visit) {
		ContentValues v = new ContentValues();
		v.put("Id", visit.getId());
		v.put("BSId", visit.getBSId());
		v.put("Page", visit.getPage());
		v.put("Paragrah", visit.getParagrah());
		v.put("Notes", visit.getNotes());
		v.put("State", visit.getState());
		// Throws NullPointerException when the visit has no date, before anything is written.
		v.put("VisitDateAndTime", visit.getVisitDateAndTime().getTime());
		return v;
	}

	public void insert(BLBibleStudyVisit visit) {
		db().insert("BibleStudyVisits", null, values(visit));
	}

	public void update(BLBibleStudyVisit visit) {
		db().update("BibleStudyVisits", values(visit), "Id = ?", new String[] { visit.getId() });
	}

	/**
	 * Removes only this one visit, matched by its Id, and leaves the study untouched.
	 */
	public void deleteBS(BLBibleStudyVisit visit) {
		db().delete("BibleStudyVisits", "Id = ?", new String[] { visit.getId() });
	}
}
