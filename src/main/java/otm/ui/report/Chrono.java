package otm.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import otm.ui.R;

/**
 * Stopwatch: ChronoStart starts and pauses it, ChronoStop opens DayReport with the time counted.
 */
public class Chrono extends Activity {

	private static final String PREFS_NAME = "Pref";
	private Chronometer Time;
	private Button Start;
	private boolean Running = false;
	// Milliseconds counted up to the last pause
	private long Acumulated = 0;

	private OnClickListener ButtonStart = new OnClickListener() {
		public void onClick(View v) {
			if (Running) {
				Acumulated = SystemClock.elapsedRealtime() - Time.getBase();
				Time.stop();
				Start.setText(R.string.ChronoStart);
				Start.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chronostart, 0, 0, 0);
			} else {
				// The base is moved back by the time already counted, so it goes on from there.
				Time.setBase(SystemClock.elapsedRealtime() - Acumulated);
				Time.start();
				Start.setText(R.string.ChronoPause);
				Start.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chronopause, 0, 0, 0);
			}
			Running = !Running;
		}
	};

	private OnClickListener ButtonStop = new OnClickListener() {
		public void onClick(View v) {
			if (Running)
				Acumulated = SystemClock.elapsedRealtime() - Time.getBase();
			Time.stop();
			Running = false;

			// A new day report: no day picked in MonthReportDetails
			MonthReportDetails.ReportDaySelected = null;
			Intent i = new Intent(Chrono.this, DayReport.class);
			i.putExtra("AcumulatedTime", Acumulated / 1000);
			startActivity(i);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chrono);

		Time = (Chronometer) findViewById(R.id.Time);
		Start = (Button) findViewById(R.id.ChronoStart);
		Start.setOnClickListener(ButtonStart);
		((Button) findViewById(R.id.ChronoStop)).setOnClickListener(ButtonStop);
	}

	public void onResume() {
		super.onResume();
		ApplyTheme();
	}

	private void ApplyTheme() {
		try {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			Integer Theme = settings.getInt("Theme", 0);
			LinearLayout L = (LinearLayout) findViewById(R.id.MainLayout);
			if(Theme == 0) {
				L.setBackgroundResource(R.drawable.fondoreloj);
			} else if(Theme == 1) {
				L.setBackgroundResource(R.drawable.fondorelojwood);
			} else if(Theme == 2) {
				L.setBackgroundResource(R.drawable.fondorelojnotebook);
			}
			L.postInvalidate();
		} catch (Exception e) {
		}
	}
}
