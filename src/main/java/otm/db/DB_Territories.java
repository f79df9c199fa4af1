package otm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import otm.bl.BLTerritory;

/** The territories that hold the not-at-homes. */
public class DB_Territories {
	private static DB_Territories instance;
	private final Context context;

	private DB_Territories(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DB_Territories Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_Territories(context);
		return instance;
	}

	private SQLiteDatabase db() {
		return DataHelper.Manager(context).getDb();
	}

	public ArrayList<BLTerritory> selectAll() {
		ArrayList<BLTerritory> list = new ArrayList<BLTerritory>();
		Cursor c = db().query("Territories", null, null, null, null, null, "Label");
		try {
			while (c.moveToNext()) {
				BLTerritory f = new BLTerritory();
				f.setId(DataHelper.text(c, "Id"));
				f.setLabel(DataHelper.text(c, "Label"));
				list.add(f);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues values(BLTerritory f) {
		ContentValues v = new ContentValues();
		v.put("Id", f.getId());
		v.put("Label", f.getLabel());
		return v;
	}

	public void insert(BLTerritory f) {
		db().insert("Territories", null, values(f));
	}

	public void update(BLTerritory f) {
		db().update("Territories", values(f), "Id = ?", new String[] { f.getId() });
	}

	/** Deletes the territory with its not-at-homes. */
	public void delete(BLTerritory f) {
		String[] id = new String[] { f.getId() };
		db().delete("NotAtHomes", "TerritoryId = ?", id);
		db().delete("Territories", "Id = ?", id);
	}
}
