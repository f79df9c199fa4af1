/*
 * Holds a group's id and label; BLTerritory extends it, and DB_Labels reads and writes both.
 */
package otm.bl;

/** A folder of return visits. */
public class BLFolder {
	private String Id;
	private String Label = "";

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getLabel() {
		return Label;
	}

	public void setLabel(String Label) {
		this.Label = Label;
	}

	/**
	 * Returns only the label, so wherever a folder is turned into text it reads as its label.
	 */
	@Override
	public String toString() {
		return Label;
	}
}
