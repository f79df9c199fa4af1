/*
 * Reads and writes the BibleStudies table, mapping each row to a BLBibleStudy. Every select also
 * fills each study's visit list through DB_BibleStudyVisits, with one more query per study. Insert
 * and update write only the study's own columns; visits are saved through DB_BibleStudyVisits. The
 * database is fetched from DataHelper on each call, and Manager hands out the single instance.
 */
package otm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import otm.bl.BLBibleStudy;

/** The bible studies, each loaded with its visits. */
public class DB_BibleStudies {
	/**
	 * The one instance; Manager replaces it when it gets a different application context.
	 */
	private static DB_BibleStudies instance;
	private final Context context;

	private DB_BibleStudies(Context context) {
		// Keeps the application context rather than the caller's, so the static instance never
		// points at an activity that was passed in.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized, so two threads asking at once cannot build two instances.
	 */
	public static synchronized DB_BibleStudies Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_BibleStudies(context);
		return instance;
	}

	/**
	 * Asks DataHelper for the database on each use rather than caching it here.
	 */
	private SQLiteDatabase db() {
		return DataHelper.Manager(context).getDb();
	}

	public ArrayList<BLBibleStudy> selectAll() {
		return select(null, null);
	}

	/** The study with that id, or null. */
	public BLBibleStudy selectId(String id) {
		// If more than one row had that id, the first one by Name would be returned.
		ArrayList<BLBibleStudy> list = select("Id = ?", new String[] { id });
		return list.isEmpty() ? null : list.get(0);
	}

	private ArrayList<BLBibleStudy> select(String where, String[] args) {
		ArrayList<BLBibleStudy> list = new ArrayList<BLBibleStudy>();
		// A null filter and null arguments select every row, and rows come ordered by Name.
		Cursor c = db().query("BibleStudies", null, where, args, null, null, "Name");
		try {
			while (c.moveToNext()) {
				BLBibleStudy bs = new BLBibleStudy();
				bs.setId(DataHelper.text(c, "Id"));
				bs.setName(DataHelper.text(c, "Name"));
				bs.setAdress(DataHelper.text(c, "Adress"));
				bs.setCity(DataHelper.text(c, "City"));
				bs.setState(DataHelper.text(c, "State"));
				bs.setCP(DataHelper.text(c, "CP"));
				bs.setTelefone(DataHelper.text(c, "Telefone"));
				bs.setMobile(DataHelper.text(c, "Mobile"));
				bs.setSex(DataHelper.text(c, "Sex"));
				bs.setLanguage(DataHelper.text(c, "Language"));
				bs.setMainPublication(DataHelper.text(c, "MainPublication"));
				bs.setDay(DataHelper.text(c, "Day"));
				bs.setTime(DataHelper.text(c, "Time"));
				bs.setHowIs(DataHelper.text(c, "HowIs"));
				// Runs a visits query while this cursor is still open; the visits come oldest
				// first.
				bs.getVisits().addAll(DB_BibleStudyVisits.Manager(context).selectStudy(bs.getId()));
				list.add(bs);
			}
		} finally {
			// Closed in finally, so a read that throws still releases the cursor.
			c.close();
		}
		return list;
	}

	/**
	 * Visits are not part of these values, so insert and update leave the visits table unchanged.
	 */
	private ContentValues values(BLBibleStudy bs) {
		ContentValues v = new ContentValues();
		v.put("Id", bs.getId());
		v.put("Name", bs.getName());
		v.put("Adress", bs.getAdress());
		v.put("City", bs.getCity());
		v.put("State", bs.getState());
		v.put("CP", bs.getCP());
		v.put("Telefone", bs.getTelefone());
		v.put("Mobile", bs.getMobile());
		v.put("Sex", bs.getSex());
		v.put("Language", bs.getLanguage());
		v.put("MainPublication", bs.getMainPublication());
		v.put("Day", bs.getDay());
		v.put("Time", bs.getTime());
		v.put("HowIs", bs.getHowIs());
		return v;
	}

	public void insert(BLBibleStudy bs) {
		db().insert("BibleStudies", null, values(bs));
	}

	public void update(BLBibleStudy bs) {
		// Matches on Id; if no row has that Id, nothing changes and nothing is inserted.
		db().update("BibleStudies", values(bs), "Id = ?", new String[] { bs.getId() });
	}

	/** Deletes the study and its visits. */
	public void deleteBS(BLBibleStudy bs) {
		// Visits are deleted first so none are left pointing at a removed study. No transaction
		// wraps the two deletes.
		db().delete("BibleStudyVisits", "BSId = ?", new String[] { bs.getId() });
		db().delete("BibleStudies", "Id = ?", new String[] { bs.getId() });
	}
}
