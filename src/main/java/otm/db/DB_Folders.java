package otm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import otm.bl.BLFolder;

/** The folders that hold the return visits. */
public class DB_Folders {
	private static DB_Folders instance;
	private final Context context;

	private DB_Folders(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DB_Folders Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_Folders(context);
		return instance;
	}

	private SQLiteDatabase db() {
		return DataHelper.Manager(context).getDb();
	}

	public ArrayList<BLFolder> selectAll() {
		ArrayList<BLFolder> list = new ArrayList<BLFolder>();
		Cursor c = db().query("Folders", null, null, null, null, null, "Label");
		try {
			while (c.moveToNext()) {
				BLFolder f = new BLFolder();
				f.setId(DataHelper.text(c, "Id"));
				f.setLabel(DataHelper.text(c, "Label"));
				list.add(f);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues values(BLFolder f) {
		ContentValues v = new ContentValues();
		v.put("Id", f.getId());
		v.put("Label", f.getLabel());
		return v;
	}

	public void insert(BLFolder f) {
		db().insert("Folders", null, values(f));
	}

	public void update(BLFolder f) {
		db().update("Folders", values(f), "Id = ?", new String[] { f.getId() });
	}

	/** Deletes the folder with its return visits and their visits. */
	public void delete(BLFolder f) {
		String[] id = new String[] { f.getId() };
		db().delete("ReturnVisitVisits", "ReturnVisitId IN (SELECT Id FROM ReturnVisits WHERE FolderId = ?)", id);
		db().delete("ReturnVisits", "FolderId = ?", id);
		db().delete("Folders", "Id = ?", id);
	}
}
