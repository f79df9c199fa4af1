/*
 * Records one day's report: hours, magazines, brochures, books and return visits, or, with the RBC
 * box ticked, only RBC hours. onCreate sets the date to today, pre-fills Hours from an
 * accumulated-time extra and, when MonthReportDetails.ReportDaySelected is set, loads that report
 * for editing through LoadDay. The date lives in the Year/Month/Day fields, which the date dialog
 * changes and updateDisplay shows on the SelectDate button. The save listener copies the form into
 * a BLReport, inserts or updates it through DB_Report, notifies WidgetProvider and closes the
 * activity.
 */
package otm.ui.report;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import otm.bl.BLReport;
import otm.db.DB_Report;
import otm.ui.R;
import otm.ui.WidgetProvider;

public class DayReport extends Activity {

	/**
	 * Report being edited. It stays null for a new day until save creates one, and it is set from
	 * the month details screen when editing. Its id decides between insert and update.
	 */
	private BLReport DayRep = null;
	private Context context;
	private Button SelectDate;
	
	// Selected day
	private int Year;
	/**
	 * Month is zero-based, as Calendar.MONTH and DatePicker use. The three fields are shared by
	 * updateDisplay, the date dialog and the save listener.
	 */
	private int Month;
	private int Day;
	
	protected static final int DATE_DIALOG = 3;
	private static final String PREFS_NAME = "Pref";

	/**
	 * Builds the report from the form according to the RBC checkbox, stamps the selected date,
	 * then saves, broadcasts and finishes. It finishes on every path, because parse errors are
	 * swallowed.
	 */
	private OnClickListener ReportSave = new OnClickListener() {
		public void onClick(View v) {
			if(DayRep == null) DayRep = new BLReport();
			
			CheckBox chk = (CheckBox) findViewById(R.id.RBCHours);
			
			// Normal mode: any empty or unparsable field is stored as 0 instead of blocking the
			// save.
			if(!chk.isChecked()) {
				
			EditText ET = (EditText) findViewById(R.id.Hours);
			try {
				DayRep.setHours(Double.parseDouble(ET.getText().toString()));
			} catch (Exception e) {
				DayRep.setHours(0);
			}
			
			try {
			ET = (EditText) findViewById(R.id.Mazagines);
			DayRep.setMagazines(Long.parseLong(ET.getText().toString()));
			} catch (Exception e) {
				DayRep.setMagazines(0);
				}
			
			EditText ET1 = (EditText) findViewById(R.id.Broucheres);
			try{
			DayRep.setBrouchers(Long.parseLong(ET1.getText().toString()));
			}catch (Exception e) {
				DayRep.setBrouchers(0);
				}
			
			EditText ET2 = (EditText) findViewById(R.id.Books);
			try{
			DayRep.setBooks(Long.parseLong(ET2.getText().toString()));
			}catch (Exception e) {
				DayRep.setBooks(0);
				}
			
			EditText ET3 = (EditText) findViewById(R.id.ReturnVisits);
			try{
			DayRep.setReturnVisits(Long.parseLong(ET3.getText().toString()));
			}catch (Exception e) {
				DayRep.setReturnVisits(0);
				}
			
			// RBC hours are cleared so that LoadDay later reads this report as a normal day.
			DayRep.setRBCHours(0);
			
			} else {
			
			EditText ET = (EditText) findViewById(R.id.Hours);
			try {
				DayRep.setRBCHours(Double.parseDouble(ET.getText().toString()));
			} catch (Exception e) {
				DayRep.setRBCHours(0);
			}
			
			// RBC mode: the Hours field is stored as RBC hours, and all other counts are zeroed,
			// whatever text they hold.
			DayRep.setHours(0);
			DayRep.setMagazines(0);
			DayRep.setBrouchers(0);
			DayRep.setBooks(0);
			DayRep.setReturnVisits(0);
				
				
			}
			// The deprecated Date constructor takes years since 1900 and a zero-based month, so
			// Year is offset and Month is passed unchanged.
			DayRep.setDay(new java.util.Date(Year-1900, Month, Day));
			
			// A null id means the report was never stored. A random UUID is assigned before
			// insert, so a later save of the same object goes to update.
			if (DayRep.getId() == null) {
				DayRep.setId(UUID.randomUUID().toString());
				DB_Report.Manager(getApplicationContext()).insert(DayRep);
			} else {
				DB_Report.Manager(getApplicationContext()).update(DayRep);
			}
			
			// Broadcasts an explicit intent to WidgetProvider after every save so it can pick up
			// the changed data.
			Intent i = new Intent(context, WidgetProvider.class);
			sendBroadcast(i); 
			
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		
		context = this;
		
		// A new report defaults to today. LoadDay overwrites these fields when an existing report
		// is edited.
		final Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH);
		Day = c.get(Calendar.DAY_OF_MONTH);

		// Converts the AcumulatedTime extra from seconds to hours with at most two decimals, for
		// example 5000 s / 3600 = 1.388…, which gives "1.39". The comma replace undoes locales
		// that format decimals with a comma. Any failure, such as missing extras, leaves Hours as
		// the layout defines it.
		try {
			Long Time = getIntent().getExtras().getLong("AcumulatedTime");
			Double Total= Double.valueOf(Time)/(60*60);
			DecimalFormat df= new DecimalFormat("#.##");
			String value= df.format(Total).replace(",", ".");
			Double.valueOf(value);
			EditText ET = (EditText) findViewById(R.id.Hours);
			ET.setText(String.valueOf(value));
		} catch (Exception e) {
		}

		SelectDate =  (Button) findViewById(R.id.SelectDate);
		SelectDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG);				
			}
		});
		
		// Must run after SelectDate is looked up, since updateDisplay writes into that button.
		updateDisplay();		
		
		Button button = (Button) findViewById(R.id.Save);
		button.setOnClickListener(ReportSave);
		
		CheckBox chk = (CheckBox) findViewById(R.id.RBCHours);
		
		// Ticking the box zeroes and locks the four count fields. Unticking only unlocks them and
		// leaves them at 0.
		chk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				
				if(checked) {
					EditText ET = (EditText) findViewById(R.id.Mazagines);
					ET.setText("0");
					ET.setEnabled(false);
					
					EditText ET1 = (EditText) findViewById(R.id.Broucheres);
					ET1.setText("0");
					ET1.setEnabled(false);
					
					EditText ET2 = (EditText) findViewById(R.id.Books);
					ET2.setText("0");
					ET2.setEnabled(false);
					
					EditText ET3 = (EditText) findViewById(R.id.ReturnVisits);
					ET3.setText("0");
					ET3.setEnabled(false);
				} else {
					EditText ET = (EditText) findViewById(R.id.Mazagines);
					ET.setEnabled(true);
					
					EditText ET1 = (EditText) findViewById(R.id.Broucheres);
					ET1.setEnabled(true);
					
					EditText ET2 = (EditText) findViewById(R.id.Books);
					ET2.setEnabled(true);
					
					EditText ET3 = (EditText) findViewById(R.id.ReturnVisits);
					ET3.setEnabled(true);
				}
			}
		});
		
		// A non-null static selection from MonthReportDetails switches the screen to editing. It
		// is loaded last so the form and listeners already exist.
		if(MonthReportDetails.ReportDaySelected != null) {
			DayRep = MonthReportDetails.ReportDaySelected;			
			LoadDay();
		}
	}
	
	
	/**
	 * Fills the form from DayRep, mirroring the two save modes, then takes the report's date into
	 * Year/Month/Day.
	 */
	private void LoadDay() {
		CheckBox chk = (CheckBox) findViewById(R.id.RBCHours);
				 
		// RBC hours of exactly 0 mean a normal day, matching the save listener, which zeroes the
		// RBC hours in that mode.
		if(DayRep.getRBCHours() == 0) {
			chk.setChecked(false);
			
			DecimalFormat df= new DecimalFormat("#.##");
			String value= df.format(DayRep.getHours()).replace(",", ".");
			
			EditText ET = (EditText) findViewById(R.id.Hours);
			ET.setText(value);
			
			EditText ET1 = (EditText) findViewById(R.id.Mazagines);
			ET1.setText(String.valueOf(DayRep.getMagazines()));
			
			EditText ET2 = (EditText) findViewById(R.id.Broucheres);
			ET2.setText(String.valueOf(DayRep.getBrouchers()));
			
			EditText ET3 = (EditText) findViewById(R.id.Books);
			ET3.setText(String.valueOf(DayRep.getBooks()));
			
			EditText ET4 = (EditText) findViewById(R.id.ReturnVisits);
			ET4.setText(String.valueOf(DayRep.getReturnVisits()));
		} else {
			// setChecked does not fire the click listener, so the count fields are zeroed and
			// disabled by hand here.
			chk.setChecked(true);
			
			EditText ET = (EditText) findViewById(R.id.Hours);
			ET.setText(String.valueOf(DayRep.getRBCHours()));
			
			EditText ET1 = (EditText) findViewById(R.id.Mazagines);
			ET1.setText("0");
			ET1.setEnabled(false);
			
			EditText ET2 = (EditText) findViewById(R.id.Broucheres);
			ET2.setText("0");
			ET2.setEnabled(false);
			
			EditText ET3 = (EditText) findViewById(R.id.Books);
			ET3.setText("0");
			ET3.setEnabled(false);
			
			EditText ET4 = (EditText) findViewById(R.id.ReturnVisits);
			ET4.setText("0");
			ET4.setEnabled(false);
		}
	
		// Reverses the Date offsets used when saving: years since 1900 back to a full year, with
		// the month still zero-based.
		Year = DayRep.getDay().getYear()+1900;
		Month = DayRep.getDay().getMonth();
		Day = DayRep.getDay().getDate();
		
		updateDisplay();	
	}
	

	public void onResume() {
		super.onResume();
		ApplyTheme();
	}
	
	/**
	 * Picks the background of MainLayout from the "Theme" preference. Values other than 0–2 leave
	 * it unchanged, and any exception is ignored.
	 */
	private void ApplyTheme() {
		try {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			Integer Theme = settings.getInt("Theme", 0);
			LinearLayout L = (LinearLayout) findViewById(R.id.MainLayout);
			if(Theme == 0) { 
				L.setBackgroundResource(R.drawable.green);
			} else if(Theme == 1) { 
				L.setBackgroundResource(R.drawable.fondonegrowood);
			} else if(Theme == 2) { 
				L.setBackgroundResource(R.drawable.fondonegronotebook);
			}
			L.postInvalidate();
        } catch (Exception e) {
        }
	}

    // updates the date we display on the date button
    private void updateDisplay() {
    	
    	// Same year offset as on save. The pattern prints weekday, day, short month and four-digit
    	// year in the default locale.
    	java.util.Date D = new java.util.Date(Year-1900, Month, Day);
    	SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
    	
    	SelectDate.setText(
            sdf.format(D));
            }
    /**
     * Updates only the in-memory date and the button text. The report gets the date when Save is
     * pressed.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
        	public void onDateSet(DatePicker view, int year,
        			int monthOfYear, int dayOfMonth) {
        		Year = year;
        		Month = monthOfYear;
        		Day = dayOfMonth;
                updateDisplay();
            }
        };
    
    /**
     * Builds the date picker for DATE_DIALOG, seeded with the current Year/Month/Day. Any other id
     * returns null.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	
    	switch(id) {
    	case DATE_DIALOG:
    		dialog = new DatePickerDialog(this,
    				mDateSetListener,
    				Year, Month, Day);
    		break;
    	}
    	return dialog;
    }
}
