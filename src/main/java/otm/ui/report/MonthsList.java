package otm.ui.report;

// SKELETON: to be written
public class MonthsList extends android.app.Activity {
	public static otm.bl.BLReport MonthReportSelected;
}
