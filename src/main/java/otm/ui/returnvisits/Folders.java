package otm.ui.returnvisits;

// SKELETON: to be written
public class Folders extends android.app.Activity {
	public static java.util.ArrayList<otm.bl.BLFolder> FolderList;
	public static otm.bl.BLFolder FolderSelected;
}
