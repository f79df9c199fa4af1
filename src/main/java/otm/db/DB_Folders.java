package otm.db;

import android.content.Context;

import otm.bl.BLFolder;

/** The folders that hold the return visits. */
public class DB_Folders extends DB_Labels<BLFolder> {
	private static DB_Folders instance;

	private DB_Folders(Context context) {
		super(context, "Folders");
	}

	public static synchronized DB_Folders Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_Folders(context);
		return instance;
	}

	protected BLFolder create() {
		return new BLFolder();
	}

	/** A folder's return visits and their visits. */
	protected void deleteContents(String id) {
		db().delete("ReturnVisitVisits", "ReturnVisitId IN (SELECT Id FROM ReturnVisits WHERE FolderId = ?)", new String[] { id });
		db().delete("ReturnVisits", "FolderId = ?", new String[] { id });
	}
}
