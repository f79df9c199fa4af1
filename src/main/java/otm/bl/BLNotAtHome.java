/*
 * Holds one not-at-home: the territory it belongs to by TerritoryId, its state, and its street,
 * number and floor, all as strings. DB_NotAtHomes loads a territory's entries ordered by street,
 * then number, then floor.
 */
package otm.bl;

/** A not-at-home of a territory; State is "NotDone" or "Done". */
public class BLNotAtHome {
	/**
	 * Id alone starts as null; the other fields start as empty strings.
	 */
	private String Id;
	private String TerritoryId = "";
	private String State = "";
	private String Street = "";
	private String Number = "";
	private String Floor = "";

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getTerritoryId() {
		return TerritoryId;
	}

	public void setTerritoryId(String TerritoryId) {
		this.TerritoryId = TerritoryId;
	}

	public String getState() {
		return State;
	}

	public void setState(String State) {
		this.State = State;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String Street) {
		this.Street = Street;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String Number) {
		this.Number = Number;
	}

	public String getFloor() {
		return Floor;
	}

	public void setFloor(String Floor) {
		this.Floor = Floor;
	}
}
