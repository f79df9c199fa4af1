package otm.db;

import android.content.Context;

import otm.bl.BLTerritory;

/** The territories that hold the not-at-homes. */
public class DB_Territories extends DB_Labels<BLTerritory> {
	private static DB_Territories instance;

	private DB_Territories(Context context) {
		super(context, "Territories");
	}

	public static synchronized DB_Territories Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_Territories(context);
		return instance;
	}

	protected BLTerritory create() {
		return new BLTerritory();
	}

	/** A territory's not-at-homes. */
	protected void deleteContents(String id) {
		db().delete("NotAtHomes", "TerritoryId = ?", new String[] { id });
	}
}
