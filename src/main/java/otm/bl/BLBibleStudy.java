/*
 * Holds one bible study's person, address and schedule as strings, plus the list of its visits.
 * DB_BibleStudies fills the fields from a row and then appends the study's visits to the list that
 * getVisits returns, so callers work on that same list. getLastVisit scans that list for the
 * newest date. getCompleteAdress joins the address fields through the static CompleteAdress, which
 * BLReturnVisit also calls.
 */
package otm.bl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** A bible study: the person, where and when the study is held, and its visits. */
public class BLBibleStudy {
	/**
	 * Id alone starts as null; every other text field starts as an empty string, so a new study
	 * has no Id until setId is called.
	 */
	private String Id;
	private String Name = "";
	private String Adress = "";
	private String City = "";
	private String State = "";
	private String CP = "";
	private String Telefone = "";
	private String Mobile = "";
	private String Sex = "";
	private String Language = "";
	private String MainPublication = "";
	private String Day = "";
	private String Time = "";
	private String HowIs = "";

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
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

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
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

	public String getMainPublication() {
		return MainPublication;
	}

	public void setMainPublication(String MainPublication) {
		this.MainPublication = MainPublication;
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String Day) {
		this.Day = Day;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String Time) {
		this.Time = Time;
	}

	public String getHowIs() {
		return HowIs;
	}

	public void setHowIs(String HowIs) {
		this.HowIs = HowIs;
	}

	/**
	 * Starts empty and getVisits returns it as is, not copied, so callers such as DB_BibleStudies
	 * add to it directly.
	 */
	private ArrayList<BLBibleStudyVisit> Visits = new ArrayList<BLBibleStudyVisit>();

	public ArrayList<BLBibleStudyVisit> getVisits() {
		return Visits;
	}

	/** The date of the newest visit, or "" when there is none. */
	public String getLastVisit() {
		// Visits with a null date are skipped. Because after is strict, when two dates are equal
		// the first one found is kept. If no visit has a date, last stays null and the result is
		// "".
		Date last = null;
		for (BLBibleStudyVisit v : Visits)
			if (v.getVisitDateAndTime() != null && (last == null || v.getVisitDateAndTime().after(last)))
				last = v.getVisitDateAndTime();
		// Formats with the default locale, so the day and month names follow the device language.
		return last == null ? "" : new SimpleDateFormat("EEE, d MMM yyyy").format(last);
	}

	/** Address, city, state and postal code in one line, empty parts left out. */
	public String getCompleteAdress() {
		return CompleteAdress(Adress, City, State, CP);
	}

	/** The parts that are filled, in one line, comma-separated. */
	static String CompleteAdress(String... parts) {
		// Example: parts "A", "", null, "B" give "A, B". The empty and null parts are dropped, and
		// ", " goes only between kept parts. With no filled part the result is "".
		String s = "";
		for (String part : parts)
			if (part != null && part.length() > 0)
				s += (s.length() > 0 ? ", " : "") + part;
		return s;
	}
}
