/*
 * onCreate takes the title and address from the bible study or the return visit, lists the
 * device's calendars in a spinner, and starts the date at today. The date button opens a
 * DatePickerDialog; its listener stores the year, month and day and relabels the button. Save
 * joins that date with the TimePicker's hour and minute, inserts the event and closes the screen.
 */
package otm.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import otm.bl.BLReturnVisit;
import otm.ui.biblestudies.BibleStudy;
import otm.ui.returnvisits.ReturnVisits;

/**
 * Puts the next visit of the study in BibleStudy.BibleStudy, or else of the return visit in
 * ReturnVisits.ReturnVisitSelected, into one of the device's calendars.
 */
public class AddEvent extends Activity {

	protected static final int DATE_DIALOG = 0;

	private String Title;
	private String Where;
	/**
	 * Calendar ids in the same order as the spinner's names; Save turns the spinner position into
	 * an id through this list.
	 */
	private ArrayList<Long> CalendarIds = new ArrayList<Long>();
	private Button SelectDate;
	private int Year;
	private int Month;
	/**
	 * Month is 0-based, as both Calendar and DatePicker give it.
	 */
	private int Day;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addevent);

		// The bible study wins when both are set. When it is null, ReturnVisitSelected must be
		// set, or getName throws.
		if (BibleStudy.BibleStudy != null) {
			Title = getString(R.string.VisitToBS) + ": " + BibleStudy.BibleStudy.getName();
			Where = BibleStudy.BibleStudy.getCompleteAdress();
		} else {
			BLReturnVisit RV = ReturnVisits.ReturnVisitSelected;
			Title = getString(R.string.VisitToRV) + ": " + RV.getName();
			Where = RV.getCompleteAdress();
		}
		((TextView) findViewById(R.id.TVisitTo)).setText(Title);

		// The device's calendars, by name; CalendarIds holds their ids in the same order.
		ArrayList<String> Names = new ArrayList<String>();
		// Reading CalendarContract needs the calendar read permission. A null cursor leaves the
		// spinner empty, and Save then does nothing.
		Cursor c = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
				new String[] { CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME },
				null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				CalendarIds.add(c.getLong(0));
				Names.add(c.getString(1));
			}
			c.close();
		}
		Spinner SP = (Spinner) findViewById(R.id.SelectCalendar);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SP.setAdapter(adapter);

		Calendar cal = Calendar.getInstance();
		Year = cal.get(Calendar.YEAR);
		Month = cal.get(Calendar.MONTH);
		Day = cal.get(Calendar.DAY_OF_MONTH);
		SelectDate = (Button) findViewById(R.id.SelectDate);
		SelectDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
		});
		updateDisplay();

		((Button) findViewById(R.id.Save)).setOnClickListener(Save);
	}

	/** Inserts a one-hour event at the chosen date and time into the chosen calendar. */
	private View.OnClickListener Save = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = ((Spinner) findViewById(R.id.SelectCalendar)).getSelectedItemPosition();
			// An empty spinner reports -1 (INVALID_POSITION), so with no calendar nothing is
			// inserted and the screen stays open.
			if (pos < 0 || pos >= CalendarIds.size())
				return;
			TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
			// The Date constructor takes years since 1900 and a 0-based month, and reads them in
			// the default time zone. So Year Y is passed as Y - 1900, and Month 0 means January.
			long start = new Date(Year - 1900, Month, Day, TP.getCurrentHour(), TP.getCurrentMinute()).getTime();

			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.CALENDAR_ID, CalendarIds.get(pos));
			values.put(CalendarContract.Events.TITLE, Title);
			values.put(CalendarContract.Events.EVENT_LOCATION, Where);
			values.put(CalendarContract.Events.DTSTART, start);
			// The end is 60 * 60 * 1000 = 3,600,000 ms after the start.
			values.put(CalendarContract.Events.DTEND, start + 60 * 60 * 1000);
			// The calendar provider requires a time zone for an insert. The device's default
			// matches the zone the Date constructor used for start.
			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

			Toast.makeText(getBaseContext(), getString(R.string.EventAdded), Toast.LENGTH_LONG).show();
			finish();
		}
	};

	private void updateDisplay() {
		// Uses the default locale: weekday abbreviation, day, month abbreviation and four-digit
		// year.
		SelectDate.setText(new SimpleDateFormat("EEE, d MMM yyyy").format(new Date(Year - 1900, Month, Day)));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Year = year;
			Month = month;
			Day = day;
			updateDisplay();
		}
	};

	/**
	 * showDialog creates a managed dialog once per id and then reuses it, so reopening shows the
	 * date last picked in it.
	 */
	protected Dialog onCreateDialog(int id) {
		if (id == DATE_DIALOG)
			return new DatePickerDialog(this, mDateSetListener, Year, Month, Day);
		// Any other id gets no dialog.
		return null;
	}
}
