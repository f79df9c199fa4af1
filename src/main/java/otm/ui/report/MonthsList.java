package otm.ui.report;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import otm.bl.BLReport;
import otm.db.DB_Report;
import otm.ui.R;

/**
 * The months that have reports, newest first. The one tapped is shown by MonthReport.
 */
public class MonthsList extends ListActivity {

	/** A day report of the month picked here, or null. */
	public static BLReport MonthReportSelected;
	private ArrayList<BLReport> Months;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list);

		Months = DB_Report.Manager(getBaseContext()).selectMonths();

		ArrayList<String> Names = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
		for (BLReport Rep : Months)
			Names.add(sdf.format(Rep.getDay()));

		setListAdapter(new ArrayAdapter<String>(this, R.layout.reportmonthitem, Names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		MonthReportSelected = Months.get(position);
		// Back to MonthReport, which shows the month in onResume
		finish();
	}
}
