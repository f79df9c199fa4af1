/*
 * Holds a report's hours and counts for one Day. DB_Report builds one per stored row. For totals
 * it sums the rows of a range into a new report whose Day is the first day of that range. Only
 * those totals set Studies: DB_Report neither reads it from a row nor writes it to one.
 */
package otm.bl;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One day's report, or the totals of a month (then Day is a day in that month). */
public class BLReport {
	private String Id;
	/**
	 * Must be set before DB_Report stores the report, because it writes Day.getTime(). It must
	 * also be set before getDayFormat is called.
	 */
	private Date Day;
	private double Hours;
	private double RBCHours;
	private long Magazines;
	private long Brouchers;
	private long Books;
	private long ReturnVisits;
	private long Studies;

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public Date getDay() {
		return Day;
	}

	public void setDay(Date Day) {
		this.Day = Day;
	}

	public double getHours() {
		return Hours;
	}

	public void setHours(double Hours) {
		this.Hours = Hours;
	}

	public double getRBCHours() {
		return RBCHours;
	}

	public void setRBCHours(double RBCHours) {
		this.RBCHours = RBCHours;
	}

	public long getMagazines() {
		return Magazines;
	}

	public void setMagazines(long Magazines) {
		this.Magazines = Magazines;
	}

	public long getBrouchers() {
		return Brouchers;
	}

	public void setBrouchers(long Brouchers) {
		this.Brouchers = Brouchers;
	}

	public long getBooks() {
		return Books;
	}

	public void setBooks(long Books) {
		this.Books = Books;
	}

	public long getReturnVisits() {
		return ReturnVisits;
	}

	public void setReturnVisits(long ReturnVisits) {
		this.ReturnVisits = ReturnVisits;
	}

	public long getStudies() {
		return Studies;
	}

	public void setStudies(long Studies) {
		this.Studies = Studies;
	}

	public String getDayFormat() {
		// Formats with the default locale, so the day and month names follow the device language.
		return new SimpleDateFormat("EEE, d MMM yyyy").format(Day);
	}
}
