/*
 * Serves tables of id-and-label rows for BLFolder and its subclasses. A subclass supplies three
 * things: the table name, create to make an empty item of its type, and deleteContents to remove
 * what a group holds. selectAll, insert, update and delete are built on those.
 */
package otm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import otm.bl.BLFolder;

/** A table of labelled groups (folders, territories): list, insert, update, delete. */
abstract class DB_Labels<T extends BLFolder> {
	protected final Context context;
	private final String table;

	DB_Labels(Context context, String table) {
		this.context = context.getApplicationContext();
		this.table = table;
	}

	protected SQLiteDatabase db() {
		return DataHelper.Manager(context).getDb();
	}

	/**
	 * selectAll calls it once per row, so the list holds the subclass's own type.
	 */
	protected abstract T create();

	/** Deletes what the group holds. */
	protected abstract void deleteContents(String id);

	public ArrayList<T> selectAll() {
		ArrayList<T> list = new ArrayList<T>();
		// Rows come ordered by Label.
		Cursor c = db().query(table, null, null, null, null, null, "Label");
		try {
			while (c.moveToNext()) {
				T item = create();
				item.setId(DataHelper.text(c, "Id"));
				item.setLabel(DataHelper.text(c, "Label"));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues values(T item) {
		ContentValues v = new ContentValues();
		v.put("Id", item.getId());
		v.put("Label", item.getLabel());
		return v;
	}

	public void insert(T item) {
		db().insert(table, null, values(item));
	}

	public void update(T item) {
		db().update(table, values(item), "Id = ?", new String[] { item.getId() });
	}

	/** Deletes the group and all it holds. */
	public void delete(T item) {
		// Runs before the group's own row is deleted, so its contents go first. The two deletes
		// are not in a transaction.
		deleteContents(item.getId());
		db().delete(table, "Id = ?", new String[] { item.getId() });
	}
}
