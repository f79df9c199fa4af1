package otm.bl;

/** A territory, which holds not-at-homes. */
public class BLTerritory {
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
}
