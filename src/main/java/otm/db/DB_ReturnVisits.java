/*
 * Reads and writes the ReturnVisits table, mapping each row to a BLReturnVisit. Each select fills
 * the visit list through DB_ReturnVisitVisits, newest visit first, with one more query per return
 * visit. selectAll and selectFolder share one query that differs only in its filter. Insert and
 * update write only the return visit's own columns; its visits are saved through
 * DB_ReturnVisitVisits.
 */
package otm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import otm.bl.BLFolder;
import otm.bl.BLReturnVisit;

/** The return visits, each loaded with its visits. */
public class DB_ReturnVisits {
	private static DB_ReturnVisits instance;
	private final Context context;

	private DB_ReturnVisits(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized. A new instance is built when the application context differs from the one
	 * kept.
	 */
	public static synchronized DB_ReturnVisits Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_ReturnVisits(context);
		return instance;
	}

	private SQLiteDatabase db() {
		return DataHelper.Manager(context).getDb();
	}

	public ArrayList<BLReturnVisit> selectAll() {
		// A null filter and null arguments select every return visit in every folder.
		return select(null, null);
	}

	/** The return visits kept in the folder. */
	public ArrayList<BLReturnVisit> selectFolder(BLFolder folder) {
		// Matches FolderId against the folder's Id; a folder with no return visits gives an empty
		// list.
		return select("FolderId = ?", new String[] { folder.getId() });
	}

	private ArrayList<BLReturnVisit> select(String where, String[] args) {
		ArrayList<BLReturnVisit> list = new ArrayList<BLReturnVisit>();
		// Rows come ordered by Name.
		Cursor c = db().query("ReturnVisits", null, where, args, null, null, "Name");
		try {
			while (c.moveToNext()) {
				BLReturnVisit rv = new BLReturnVisit();
				rv.setId(DataHelper.text(c, "Id"));
				rv.setFolderId(DataHelper.text(c, "FolderId"));
				rv.setName(DataHelper.text(c, "Name"));
				rv.setAge(DataHelper.text(c, "Age"));
				rv.setAdress(DataHelper.text(c, "Adress"));
				rv.setCity(DataHelper.text(c, "City"));
				rv.setState(DataHelper.text(c, "State"));
				rv.setCP(DataHelper.text(c, "CP"));
				rv.setTelefone(DataHelper.text(c, "Telefone"));
				rv.setSex(DataHelper.text(c, "Sex"));
				rv.setLanguage(DataHelper.text(c, "Language"));
				rv.setNotes(DataHelper.text(c, "Notes"));
				// Queries the visits while this cursor is still open.
				rv.getVisits().addAll(DB_ReturnVisitVisits.Manager(context).selectReturnVisit(rv.getId()));
				list.add(rv);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Visits are not part of these values, so insert and update leave the visits table unchanged.
	 */
	private ContentValues values(BLReturnVisit rv) {
		ContentValues v = new ContentValues();
		v.put("Id", rv.getId());
		v.put("FolderId", rv.getFolderId());
		v.put("Name", rv.getName());
		v.put("Age", rv.getAge());
		v.put("Adress", rv.getAdress());
		v.put("City", rv.getCity());
		v.put("State", rv.getState());
		v.put("CP", rv.getCP());
		v.put("Telefone", rv.getTelefone());
		v.put("Sex", rv.getSex());
		v.put("Language", rv.getLanguage());
		v.put("Notes", rv.getNotes());
		return v;
	}

	public void insert(BLReturnVisit rv) {
		db().insert("ReturnVisits", null, values(rv));
	}

	public void update(BLReturnVisit rv) {
		db().update("ReturnVisits", values(rv), "Id = ?", new String[] { rv.getId() });
	}

	/** Deletes the return visit and its visits. */
	public void delete(BLReturnVisit rv) {
		// Visits are deleted first so none are left pointing at a removed return visit. No
		// transaction wraps the two deletes.
		db().delete("ReturnVisitVisits", "ReturnVisitId = ?", new String[] { rv.getId() });
		db().delete("ReturnVisits", "Id = ?", new String[] { rv.getId() });
	}
}
