package otm.ui.report;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DecimalFormat;

import otm.bl.BLReport;
import otm.db.DB_Report;
import otm.ui.R;

/**
 * The totals of the service year (September to August) that holds the month MonthReport shows.
 */
public class ServiceYearReport extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportserviceyear);

		BLReport Total = DB_Report.Manager(getBaseContext()).TotalServiceYear(MonthReport.month, MonthReport.year);

		// The total's day is the 1st of September that starts the service year.
		int Start = Total.getDay().getYear() + 1900;
		SetText(R.id.Month, getString(R.string.LookSeriveYear) + " " + Start + "-" + (Start + 1));

		DecimalFormat df = new DecimalFormat("#.##");
		SetText(R.id.NumHours, df.format(Total.getHours()).replace(",", "."));
		SetText(R.id.NumHoursRBC, df.format(Total.getRBCHours()).replace(",", "."));
		SetText(R.id.NumMagazines, String.valueOf(Total.getMagazines()));
		SetText(R.id.NumBrouchers, String.valueOf(Total.getBrouchers()));
		SetText(R.id.NumBooks, String.valueOf(Total.getBooks()));
		SetText(R.id.NumReturnVisits, String.valueOf(Total.getReturnVisits()));
		SetText(R.id.NumBibleStudies, String.valueOf(Total.getStudies()));
	}

	private void SetText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
