/*
 * Holds one return visit: the folder it is kept in by FolderId, the person's details and notes as
 * strings, and its visits. DB_ReturnVisits fills the fields from a row and appends the visits,
 * read newest first, to the list that getVisits returns. The order of that list therefore comes
 * from the query. DB_ReturnVisits.selectFolder matches FolderId against a BLFolder's Id.
 */
package otm.bl;

import java.util.ArrayList;

/** A return visit, kept in a folder, with its visits newest first. */
public class BLReturnVisit {
	/**
	 * Id alone starts as null; the other fields start as empty strings.
	 */
	private String Id;
	private String FolderId = "";
	private String Name = "";
	private String Age = "";
	private String Adress = "";
	private String City = "";
	private String State = "";
	private String CP = "";
	private String Telefone = "";
	private String Sex = "";
	private String Language = "";
	private String Notes = "";

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getFolderId() {
		return FolderId;
	}

	public void setFolderId(String FolderId) {
		this.FolderId = FolderId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String Age) {
		this.Age = Age;
	}

	public String getAdress() {
		return Adress;
	}

	public void setAdress(String Adress) {
		this.Adress = Adress;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String City) {
		this.City = City;
	}

	public String getState() {
		return State;
	}

	public void setState(String State) {
		this.State = State;
	}

	public String getCP() {
		return CP;
	}

	public void setCP(String CP) {
		this.CP = CP;
	}

	public String getTelefone() {
		return Telefone;
	}

	public void setTelefone(String Telefone) {
		this.Telefone = Telefone;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String Sex) {
		this.Sex = Sex;
	}

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String Language) {
		this.Language = Language;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String Notes) {
		this.Notes = Notes;
	}

	/**
	 * getVisits returns it as is, not copied, so callers add to it directly.
	 */
	private ArrayList<BLReturnVisitVisit> Visits = new ArrayList<BLReturnVisitVisit>();

	public ArrayList<BLReturnVisitVisit> getVisits() {
		return Visits;
	}

	/** Address, city, state and postal code in one line, empty parts left out. */
	public String getCompleteAdress() {
		// Uses BLBibleStudy's joining rule: empty or null parts are dropped and ", " separates the
		// rest, for example "A", "", null, "B" gives "A, B".
		return BLBibleStudy.CompleteAdress(Adress, City, State, CP);
	}
}
