/*
 * Holds one visit of a return visit: the return visit it belongs to by ReturnVisitId, the notes,
 * question, state and publication, and when the visit took place. DB_ReturnVisitVisits loads a
 * return visit's visits newest first by DateAndTime. It writes them back with the time stored as
 * milliseconds.
 */
package otm.bl;

import java.util.Date;

/** One visit of a return visit. */
public class BLReturnVisitVisit {
	/**
	 * Id alone starts as null; the other text fields start as empty strings.
	 */
	private String Id;
	private String ReturnVisitId = "";
	private String Notes = "";
	private String Question = "";
	private String State = "";
	private String Publication = "";
	private String PublicationDescription = "";
	/**
	 * Has no default and must be set before insert or update, because DB_ReturnVisitVisits calls
	 * getTime on it; on null that throws NullPointerException.
	 */
	private Date DateAndTime;

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getReturnVisitId() {
		return ReturnVisitId;
	}

	public void setReturnVisitId(String ReturnVisitId) {
		this.ReturnVisitId = ReturnVisitId;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String Notes) {
		this.Notes = Notes;
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String Question) {
		this.Question = Question;
	}

	public String getState() {
		return State;
	}

	public void setState(String State) {
		this.State = State;
	}

	public String getPublication() {
		return Publication;
	}

	public void setPublication(String Publication) {
		this.Publication = Publication;
	}

	public String getPublicationDescription() {
		return PublicationDescription;
	}

	public void setPublicationDescription(String PublicationDescription) {
		this.PublicationDescription = PublicationDescription;
	}

	public Date getDateAndTime() {
		return DateAndTime;
	}

	public void setDateAndTime(Date DateAndTime) {
		this.DateAndTime = DateAndTime;
	}
}
