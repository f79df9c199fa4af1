package otm.ui.notathome;

// SKELETON: to be written
public class Territories extends android.app.Activity {
	public static otm.bl.BLTerritory TerritorySelected;
}
