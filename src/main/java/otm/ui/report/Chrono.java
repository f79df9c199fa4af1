/*
 * The time counted is Acumulated plus, while running, the elapsed realtime since Started. This
 * clock keeps counting through sleep and ignores wall-clock changes. ShowTime reposts itself every
 * second only while Running, and its callbacks are removed before each state change, so one tick
 * chain runs at most. Stop freezes the count and passes whole seconds to DayReport. onResume sets
 * the background from the Theme preference.
 */
package otm.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import otm.ui.R;

/**
 * Stopwatch: ChronoStart starts and pauses it, ChronoStop opens DayReport with the time counted.
 */
public class Chrono extends Activity {

	private static final String PREFS_NAME = "Pref";
	private TextView Time;
	private Button Start;
	private boolean Running = false;
	// Milliseconds counted up to the last pause, and when the watch last started
	private long Acumulated = 0;
	private long Started;
	private Handler Tick = new Handler();

	// Shows the time counted as h:mm:ss, every second while running
	private Runnable ShowTime = new Runnable() {
		public void run() {
			// Whole seconds. For example, 3725 s shows as 1:02:05, since 3725 / 3600 = 1, 3725 /
			// 60 % 60 = 2 and 3725 % 60 = 5.
			long s = Counted() / 1000;
			Time.setText(String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
			if (Running)
				Tick.postDelayed(this, 1000);
		}
	};

	private long Counted() {
		// Started is ignored while paused, and a restart sets it anew, so paused time is never
		// counted.
		return Running ? Acumulated + SystemClock.elapsedRealtime() - Started : Acumulated;
	}

	private OnClickListener ButtonStart = new OnClickListener() {
		public void onClick(View v) {
			// Dropping any pending tick first keeps a second chain from starting when run() below
			// reposts.
			Tick.removeCallbacks(ShowTime);
			if (Running) {
				// Pausing folds the running stretch into Acumulated before Running turns false.
				Acumulated = Counted();
				Start.setText(R.string.ChronoStart);
				Start.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chronostart, 0, 0, 0);
			} else {
				Started = SystemClock.elapsedRealtime();
				Start.setText(R.string.ChronoPause);
				Start.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chronopause, 0, 0, 0);
			}
			Running = !Running;
			// Redraws at once; when the watch is now running, this also starts the one-second
			// ticks.
			ShowTime.run();
		}
	};

	private OnClickListener ButtonStop = new OnClickListener() {
		public void onClick(View v) {
			Acumulated = Counted();
			Running = false;
			Tick.removeCallbacks(ShowTime);

			// A new day report: no day picked in MonthReportDetails
			MonthReportDetails.ReportDaySelected = null;
			Intent i = new Intent(Chrono.this, DayReport.class);
			// Passed as whole seconds; any remainder under a second is dropped.
			i.putExtra("AcumulatedTime", Acumulated / 1000);
			startActivity(i);
			// Finishing here means that back from DayReport does not return to the stopwatch.
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chrono);

		Time = (TextView) findViewById(R.id.Time);
		// Shows 0:00:00. Running is false, so no tick is scheduled.
		ShowTime.run();
		Start = (Button) findViewById(R.id.ChronoStart);
		Start.setOnClickListener(ButtonStart);
		((Button) findViewById(R.id.ChronoStop)).setOnClickListener(ButtonStop);
	}

	public void onResume() {
		super.onResume();
		ApplyTheme();
	}

	private void ApplyTheme() {
		// Themes 0, 1 and 2 each pick a background, and any other value keeps the layout's own.
		// Any exception, such as a missing MainLayout, is ignored.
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
