/*
 * Provides a form that records one visit of a bible study. onCreate fills the result spinner and
 * sets Year, Month and Day to today, or to the selected visit's date, showing them on the date
 * button. That button opens a DatePickerDialog whose listener writes those fields back. Save
 * copies the form into Visit and inserts or updates it through DB_BibleStudyVisits. For a new
 * visit it may add a return visit to that day's DB_Report entry, then asks whether to schedule a
 * next event. Month is zero-based everywhere, as in Calendar.
 */
package otm.ui.biblestudies;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import otm.bl.BLBibleStudyVisit;
import otm.bl.BLReport;
import otm.db.DB_BibleStudyVisits;
import otm.db.DB_Report;
import otm.ui.AddEvent;
import otm.ui.R;
import otm.ui.returnvisits.ReturnVisits;

/**
 * Form that adds or edits one visit of the study held in BibleStudy.BibleStudy. It is in edit
 * mode when BibleStudyVisits.VisitSelected is set.
 */
public class BibleStudyVisit extends Activity {

	public BLBibleStudyVisit Visit = null;
	private Button SelectDate;
	private String[] Results;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biblestudyvisit);
		context = this;

		// Selecção do resultado da visita
		Results = getResources().getStringArray(R.array.Results);
		Spinner Spinner1 = (Spinner) findViewById(R.id.SelectResult);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Results);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner1.setAdapter(adapter);

		SelectDate = (Button) findViewById(R.id.SelectDate);
		SelectDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
		});

		// get the current date
		final Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH);
		Day = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();

		Button button = (Button) findViewById(R.id.ButtonSave);
		button.setOnClickListener(VisitSave);

		if (BibleStudyVisits.VisitSelected != null) {

			Visit = BibleStudyVisits.VisitSelected;
			EditText ET = (EditText) findViewById(R.id.Page);
			ET.setText(Visit.getPage());
			ET = (EditText) findViewById(R.id.Parr);
			ET.setText(Visit.getParagrah());
			ET = (EditText) findViewById(R.id.Notes);
			ET.setText(Visit.getNotes());

			Spinner SP = (Spinner) findViewById(R.id.SelectResult);
			SP.setSelection(GetPosition(Results, Visit.getState()));

			// Date.getYear counts from 1900 and getMonth is zero-based like Calendar, e.g. 111
			// becomes 2011.
			Year = Visit.getVisitDateAndTime().getYear() + 1900;
			Month = Visit.getVisitDateAndTime().getMonth();
			Day = Visit.getVisitDateAndTime().getDate();
			updateDisplay();

			TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
			TP.setCurrentHour(Visit.getVisitDateAndTime().getHours());
			TP.setCurrentMinute(Visit.getVisitDateAndTime().getMinutes());
		}
	}

	private View.OnClickListener VisitSave = new View.OnClickListener() {
		public void onClick(View v) {
			if (Visit == null) {
				Visit = new BLBibleStudyVisit();
				// The new visit is also appended to the study's in-memory visit list, before it is
				// stored.
				BibleStudy.BibleStudy.getVisits().add(Visit);
			}
			
			boolean IsNewVisit = false;

			Visit.setBSId(BibleStudy.BibleStudy.getId());
			
			EditText ET = (EditText) findViewById(R.id.Notes);
			Visit.setNotes(ET.getText().toString());

			ET = (EditText) findViewById(R.id.Page);
			Visit.setPage(ET.getText().toString());
			ET = (EditText) findViewById(R.id.Parr);
			Visit.setParagrah(ET.getText().toString());

			Spinner SP = (Spinner) findViewById(R.id.SelectResult);
			Visit.setState(SP.getSelectedItem().toString());

			TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
			// The deprecated Date constructor takes the year minus 1900 and a zero-based month,
			// e.g. 2011 and March give 111 and 2.
			Visit.setVisitDateAndTime(new Date((Year - 1900), Month, Day, TP.getCurrentHour(), TP.getCurrentMinute()));

			if (Visit.getId() == null) {
				Visit.setId(UUID.randomUUID().toString());
				DB_BibleStudyVisits.Manager(getApplicationContext()).insert(Visit);
	
				IsNewVisit = true;			

			} else {
				DB_BibleStudyVisits.Manager(getApplicationContext()).update(Visit);				
			}			
			
			// Only a newly inserted visit updates the report and shows the follow-up dialog; an
			// edit just updates the row and leaves the form open.
			if (IsNewVisit) {				
				
				// Só deve somar nas visitas se a visita não tiver o resultado de não fazer a lição!
				if(SP.getSelectedItemId() != 1)
				{
					// Actualizawção do Relatório diário
					BLReport DayRep = DB_Report.Manager(getBaseContext()).selectReport(Day, Month, Year);

					// No report exists yet for that day, so one is built with the visit's date,
					// not today, and a random id.
					if (DayRep == null) {
						
						DayRep = new BLReport();
						
						// Alterar a data do dia do relatório para a data que foi introduzida que não é obrigatoriamente a data actual!
						DayRep.setDay(new Date((Year - 1900), Month, Day));
						
						
						DayRep.setId(UUID.randomUUID().toString());
					}					
					
					DayRep.setReturnVisits(DayRep.getReturnVisits() + 1);
				
					String ThingsAdded = "1"+" "+ getString(R.string.ReturnVisit);
					
					// The same update call is used whether the report was just built or loaded.
					DB_Report.Manager(getApplicationContext()).update(DayRep);
					
					
					Toast.makeText(BibleStudyVisit.this.getBaseContext(),getResources().getString(R.string.ElementsAdded)+"\n"+ ThingsAdded,Toast.LENGTH_LONG).show();
				}				

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(getString(R.string.AddNewEventQuestion))
						   .setPositiveButton("Yes", AskingForNewEvent)
						   .setNegativeButton("No", AskingForNewEvent);

				AlertDialog alert = builder.create();

				alert.setTitle(getString(R.string.ForTheNextVisit));
				alert.setIcon(R.drawable.calendersmall);

				alert.show();
			}
		}
	};

	DialogInterface.OnClickListener AskingForNewEvent = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				// Cleared so AddEvent starts without a selected return visit.
				ReturnVisits.ReturnVisitSelected = null;
				
				Intent i = new Intent(BibleStudyVisit.this, AddEvent.class);
				startActivity(i);

			break;

			case DialogInterface.BUTTON_NEGATIVE:
				finish();
			break;
			}
		}
	};

	/**
	 * Shows the current Year, Month and Day with the device locale, e.g. "Mon, 7 Mar 2011".
	 */
	private void updateDisplay() {
		Date D = new Date((Year - 1900), Month, Day);
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
		SelectDate.setText(sdf.format(D));
	}

	private int GetPosition(String[] list, String value) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].compareTo(value) == 0) {
				return i;
			}
		}
		return 0;
	}

	protected static final int DATE_DIALOG = 0;

	/**
	 * Year is the full year, Month is zero-based, and Day is the day of the month; they are shared
	 * by onCreate, the date listener, updateDisplay and save.
	 */
	private int Year;
	private int Month;
	private int Day;

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// The picker passes year, zero-based month and day, in that order.
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			Year = arg1;
			Month = arg2;
			Day = arg3;
			updateDisplay();
		}
	};

	/**
	 * The date picker opens on the currently held Year, Month and Day; any other id gives null, so
	 * no dialog is shown.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog D;
		switch (id) {
		case DATE_DIALOG:
			D = new DatePickerDialog(this, mDateSetListener, Year, Month, Day);
		break;
		default:
			D = null;
		break;
		}
		return D;
	}
}
