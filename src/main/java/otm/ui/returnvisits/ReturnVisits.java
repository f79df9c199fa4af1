package otm.ui.returnvisits;

// SKELETON: to be written
public class ReturnVisits extends android.app.Activity {
	public static otm.bl.BLReturnVisit ReturnVisitSelected;
}
