package otm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import otm.bl.BLReport;

/**
 * The day reports and their totals. A month is 0 to 11 with the year of Date.getYear() (the year
 * minus 1900); selectReport takes the full year.
 */
public class DB_Report {
	private static DB_Report instance;
	private final Context context;

	private DB_Report(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DB_Report Manager(Context context) {
		// A new application (a new process, or a new test) gets a new instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DB_Report(context);
		return instance;
	}

	private SQLiteDatabase db() {
		return DataHelper.Manager(context).getDb();
	}

	private ArrayList<BLReport> select(Date from, Date to, String order) {
		ArrayList<BLReport> list = new ArrayList<BLReport>();
		Cursor c = db().query("Reports", null, "Day >= ? AND Day < ?",
				new String[] { String.valueOf(from.getTime()), String.valueOf(to.getTime()) }, null, null, order);
		try {
			while (c.moveToNext()) {
				BLReport r = new BLReport();
				r.setId(DataHelper.text(c, "Id"));
				r.setDay(DataHelper.date(c, "Day"));
				r.setHours(c.getDouble(c.getColumnIndexOrThrow("Hours")));
				r.setRBCHours(c.getDouble(c.getColumnIndexOrThrow("RBCHours")));
				r.setMagazines(c.getLong(c.getColumnIndexOrThrow("Magazines")));
				r.setBrouchers(c.getLong(c.getColumnIndexOrThrow("Brouchers")));
				r.setBooks(c.getLong(c.getColumnIndexOrThrow("Books")));
				r.setReturnVisits(c.getLong(c.getColumnIndexOrThrow("ReturnVisits")));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The month's day reports, by day. */
	public ArrayList<BLReport> selectMonth(int month, int year) {
		return select(new Date(year, month, 1), new Date(year, month + 1, 1), "Day");
	}

	/** The month's latest day report, or null. */
	public BLReport selectLastReport(int month, int year) {
		ArrayList<BLReport> list = select(new Date(year, month, 1), new Date(year, month + 1, 1), "Day DESC");
		return list.isEmpty() ? null : list.get(0);
	}

	/** That day's report (month 0 to 11, full year), or null. */
	public BLReport selectReport(int day, int month, int year) {
		ArrayList<BLReport> list = select(new Date(year - 1900, month, day), new Date(year - 1900, month, day + 1), "Day");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The totals of the month; its day is the month's first. */
	public BLReport TotalMonth(int month, int year) {
		return total(new Date(year, month, 1), new Date(year, month + 1, 1));
	}

	/** The totals of the service year (September to August) that holds the month. */
	public BLReport TotalServiceYear(int month, int year) {
		int start = month >= 8 ? year : year - 1;
		return total(new Date(start, 8, 1), new Date(start + 1, 8, 1));
	}

	/** The months that have reports, newest first, each as its latest day report. */
	public ArrayList<BLReport> selectMonths() {
		ArrayList<BLReport> months = new ArrayList<BLReport>();
		for (BLReport r : select(new Date(0, 0, 1), new Date(8099, 0, 1), "Day DESC")) {
			Date last = months.isEmpty() ? null : months.get(months.size() - 1).getDay();
			if (last == null || r.getDay().getMonth() != last.getMonth() || r.getDay().getYear() != last.getYear())
				months.add(r);
		}
		return months;
	}

	private BLReport total(Date from, Date to) {
		BLReport total = new BLReport();
		total.setDay(from);
		for (BLReport r : select(from, to, "Day")) {
			total.setHours(total.getHours() + r.getHours());
			total.setRBCHours(total.getRBCHours() + r.getRBCHours());
			total.setMagazines(total.getMagazines() + r.getMagazines());
			total.setBrouchers(total.getBrouchers() + r.getBrouchers());
			total.setBooks(total.getBooks() + r.getBooks());
			total.setReturnVisits(total.getReturnVisits() + r.getReturnVisits());
		}
		Cursor c = db().rawQuery("SELECT COUNT(DISTINCT BSId) FROM BibleStudyVisits WHERE VisitDateAndTime >= ? AND VisitDateAndTime < ?",
				new String[] { String.valueOf(from.getTime()), String.valueOf(to.getTime()) });
		try {
			if (c.moveToFirst())
				total.setStudies(c.getLong(0));
		} finally {
			c.close();
		}
		return total;
	}

	private ContentValues values(BLReport r) {
		ContentValues v = new ContentValues();
		v.put("Id", r.getId());
		v.put("Day", r.getDay().getTime());
		v.put("Hours", r.getHours());
		v.put("RBCHours", r.getRBCHours());
		v.put("Magazines", r.getMagazines());
		v.put("Brouchers", r.getBrouchers());
		v.put("Books", r.getBooks());
		v.put("ReturnVisits", r.getReturnVisits());
		return v;
	}

	public void insert(BLReport r) {
		db().insert("Reports", null, values(r));
	}

	/** Stores the report, also one that was never inserted. */
	public void update(BLReport r) {
		db().insertWithOnConflict("Reports", null, values(r), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(BLReport r) {
		db().delete("Reports", "Id = ?", new String[] { r.getId() });
	}
}
