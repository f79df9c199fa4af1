/*
 * Holds one visit of a bible study: the study it belongs to by BSId, the page, paragraph, notes
 * and state, and when the visit took place. DB_BibleStudyVisits reads and writes it and sorts a
 * study's visits by VisitDateAndTime.
 */
package otm.bl;

import java.util.Date;

/** One visit of a bible study. */
public class BLBibleStudyVisit {
	private String Id;
	private String BSId = "";
	private String Page = "";
	private String Paragrah = "";
	private String Notes = "";
	private String State = "";
	/**
	 * Has no default. DB_BibleStudyVisits stores it as getTime() milliseconds, so it must be set
	 * before insert or update; on null, getTime throws NullPointerException.
	 */
	private Date VisitDateAndTime;

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getBSId() {
		return BSId;
	}

	public void setBSId(String BSId) {
		this.BSId = BSId;
	}

	public String getPage() {
		return Page;
	}

	public void setPage(String Page) {
		this.Page = Page;
	}

	public String getParagrah() {
		return Paragrah;
	}

	public void setParagrah(String Paragrah) {
		this.Paragrah = Paragrah;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String Notes) {
		this.Notes = Notes;
	}

	public String getState() {
		return State;
	}

	public void setState(String State) {
		this.State = State;
	}

	public Date getVisitDateAndTime() {
		return VisitDateAndTime;
	}

	public void setVisitDateAndTime(Date VisitDateAndTime) {
		this.VisitDateAndTime = VisitDateAndTime;
	}
}
