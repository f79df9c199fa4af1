/*
 * Shows and edits an hours goal for one month and compares it with the hours reported for that
 * month. The goal is kept in the "Pref" SharedPreferences under the month formatted as "MMMM
 * yyyy", so the key is a locale-dependent month name. Every button changes cal or the goal and
 * then calls onResume directly, which rereads the goal, recomputes the daily pace and redraws
 * every text.
 */
package otm.ui.report;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import otm.bl.BLReport;
import otm.db.DB_Report;
import otm.ui.R;

public class Goal  extends Activity {

	private static final String PREFS_NAME = "Pref";
	/**
	 * Goal hours of the displayed month. The field is reloaded from preferences on each onResume,
	 * so the plus and minus buttons always start from the stored value.
	 */
	private int Goal = 0;
	/**
	 * The month being shown. It starts at today and keeps its day of month, which also sets how
	 * far into the month the expected-hours figure is taken.
	 */
	private Calendar cal;

	private OnClickListener ButtonPrevious = new OnClickListener() {
		public void onClick(View v) {
			// Calendar.add clamps the day when the target month is shorter, so a 31st becomes that
			// month's last day.
			cal.add(Calendar.MONTH, -1);
			onResume();
		}
	};
	
	private OnClickListener ButtonNext = new OnClickListener() {
		public void onClick(View v) {
			cal.add(Calendar.MONTH, 1);
			onResume();
		}
	};

	private OnClickListener buttonMinos= new OnClickListener() {
		public void onClick(View v) {
			// An hour goal goes no lower than 0.
			Goal =Math.max(Goal -5, 0);
			
			// Same key format as onResume, so the value is written to the month being displayed.
			SimpleDateFormat DF = new SimpleDateFormat("MMMM yyyy");
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(DF.format(cal.getTime()),Goal); 
			editor.commit();
			onResume();
		}
	};
	

	private OnClickListener buttonPlus= new OnClickListener() {
		public void onClick(View v) {
			// No upper limit; each press adds 5 hours and is committed at once.
			Goal =Goal +5;
			
			SimpleDateFormat DF = new SimpleDateFormat("MMMM yyyy");
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(DF.format(cal.getTime()),Goal); 
			editor.commit();
			onResume();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportgoal);
		
		Button button = (Button) findViewById(R.id.Previous);
		button.setOnClickListener(ButtonPrevious);

		Button button2 = (Button) findViewById(R.id.Next);
		button2.setOnClickListener(ButtonNext);

		Button button3 = (Button) findViewById(R.id.buttonMinos);
		button3.setOnClickListener(buttonMinos);

		Button button4 = (Button) findViewById(R.id.buttonPlus);
		button4.setOnClickListener(buttonPlus);

		
		// Created after the listeners are attached but before the first onResume, which reads it.
		cal = Calendar.getInstance();
	}
	
	public void onResume() {
		super.onResume();
		ApplyTheme();
		
		SimpleDateFormat DF = new SimpleDateFormat("MMMM yyyy");
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// A month with no stored goal reads as 0.
		this.Goal = settings.getInt(DF.format(cal.getTime()), 0);
		
		TextView T = (TextView) findViewById(R.id.MyGoal);
		T.setText(getString(R.string.MyGoalFor) + " " + DF.format(cal.getTime()));
		
		TextView T1 = (TextView) findViewById(R.id.Goal);
		T1.setText(String.valueOf(Goal) + " " + getString(R.string.Hours));
		
		TextView T2 = (TextView) findViewById(R.id.HoursPerDay);
		// Spreads the goal over the actual days of the month, for example 70 hours / 30 days =
		// 2.33 hours per day.
		double avg = ((double)Goal)/cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	    DecimalFormat DeF = new DecimalFormat("##.##");
	    
		T2.setText(getString(R.string.HoursPerDay) + ":  " + DeF.format(avg) + " "+ getString(R.string.Hours) + "/" + getString(R.string.Day));

		TextView T3 = (TextView) findViewById(R.id.TodayYouSholdHavePreach);
		// Expected hours so far are the day of month times the daily pace, for example 15 × 2.333…
		// = 35.
		T3.setText(getString(R.string.TodayYouSholdHavePreach) + ":  " + DeF.format(cal.getTime().getDate()*avg) + " " + getString(R.string.Hours));
			
		// The deprecated Date getters give a zero-based month and years since 1900, which are
		// passed to TotalMonth as they are.
		BLReport ReportMonth = DB_Report.Manager(getBaseContext()).TotalMonth(cal.getTime().getMonth(),cal.getTime().getYear());
		
		TextView T4 = (TextView) findViewById(R.id.YouHavePreached);
		T4.setText(getString(R.string.YouHavePreached) + ":  " + DeF.format(ReportMonth.getHours()) + " " + getString(R.string.Hours));
		
		TextView T5 = (TextView) findViewById(R.id.YouAreOnTime);
		// Check if the user is on time
		if(cal.getTime().getDate()*avg > ReportMonth.getHours()) {
			T5.setText(R.string.YouAreNotOnTime);
			T5.setTextColor(Color.RED);
		} else {
			T5.setText(R.string.YouAreOnTime);
			T5.setTextColor(Color.GREEN);
		}
		
		T5 = (TextView) findViewById(R.id.YouHaveReachYourGoal);
		// Check if the user has reached the goal
		if(Goal> ReportMonth.getHours()) {
			T5.setText(R.string.YouHaveNotReachYourGoal);
			T5.setTextColor(Color.RED);
		} else {
			T5.setText(R.string.YouHaveReachYourGoal);
			T5.setTextColor(Color.GREEN);
		}
	}
	
	private void ApplyTheme() {
		// Load theme and apply it
		try {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			Integer Theme = settings.getInt("Theme", 0);
			
			LinearLayout L = (LinearLayout) findViewById(R.id.MainLayout);
			
			// Same theme mapping as in DayReport; values outside 0–2 keep the layout's own
			// background.
			if(Theme == 0) { 
				L.setBackgroundResource(R.drawable.green);
			} else if(Theme == 1) { 
				L.setBackgroundResource(R.drawable.fondonegrowood);
			} else if(Theme == 2) { 
				L.setBackgroundResource(R.drawable.fondonegronotebook);
			}
			L.postInvalidate();
        } catch (Exception e) {
        	// Don't apply any Theme
        	
        }
	}
	
}
