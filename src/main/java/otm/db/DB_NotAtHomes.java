/*
 * Reads and writes the NotAtHomes table, mapping rows to BLNotAtHome. Entries belong to a
 * territory through TerritoryId, which selectTerritory matches against the territory's Id. Insert,
 * update and delete each act on one entry by its own Id. The database comes from DataHelper on
 * each call, and Manager hands out the single instance.
 */
package otm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import otm.bl.BLNotAtHome;
import otm.bl.BLTerritory;

/** The not-at-homes of the territories. */
public class DB_NotAtHomes {
	private static DB_NotAtHomes instance;
	private final Context context;

	private DB_NotAtHomes(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized. A new instance is built when the application context differs from the one
	 * kept.
	 */
	public static synchronized DB_NotAtHomes Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_NotAtHomes(context);
		return instance;
	}

	private SQLiteDatabase db() {
		return DataHelper.Manager(context).getDb();
	}

	/** The territory's not-at-homes, by street and number. */
	public ArrayList<BLNotAtHome> selectTerritory(BLTerritory territory) {
		ArrayList<BLNotAtHome> list = new ArrayList<BLNotAtHome>();
		// Sorts by street, then by number within a street, then by floor.
		Cursor c = db().query("NotAtHomes", null, "TerritoryId = ?", new String[] { territory.getId() }, null, null, "Street, Number, Floor");
		try {
			while (c.moveToNext()) {
				BLNotAtHome n = new BLNotAtHome();
				n.setId(DataHelper.text(c, "Id"));
				n.setTerritoryId(DataHelper.text(c, "TerritoryId"));
				n.setState(DataHelper.text(c, "State"));
				n.setStreet(DataHelper.text(c, "Street"));
				n.setNumber(DataHelper.text(c, "Number"));
				n.setFloor(DataHelper.text(c, "Floor"));
				list.add(n);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues values(BLNotAtHome n) {
		ContentValues v = new ContentValues();
		// TerritoryId must hold the territory's Id, or selectTerritory will not find the entry
		// again.
		v.put("Id", n.getId());
		v.put("TerritoryId", n.getTerritoryId());
		v.put("State", n.getState());
		v.put("Street", n.getStreet());
		v.put("Number", n.getNumber());
		v.put("Floor", n.getFloor());
		return v;
	}

	public void insert(BLNotAtHome n) {
		db().insert("NotAtHomes", null, values(n));
	}

	public void update(BLNotAtHome n) {
		db().update("NotAtHomes", values(n), "Id = ?", new String[] { n.getId() });
	}

	public void delete(BLNotAtHome n) {
		// Removes only this entry; the territory's other entries stay.
		db().delete("NotAtHomes", "Id = ?", new String[] { n.getId() });
	}
}
