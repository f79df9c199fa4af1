/*
 * Checks that AddEvent turns the selected bible study or return visit into a calendar event, using
 * a fake calendar provider that Robolectric registers under the calendar authority. AddEvent takes
 * its subject from the static BibleStudy.BibleStudy and ReturnVisits.ReturnVisitSelected fields,
 * so the test sets one and clears the other before each screen is built. It clears the return
 * visit at the end because the field outlives the test.
 */
package otm.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import otm.bl.BLBibleStudy;
import otm.bl.BLReturnVisit;
import otm.ui.biblestudies.BibleStudy;
import otm.ui.returnvisits.ReturnVisits;

@RunWith(RobolectricTestRunner.class)
public class AddEventTest {

	/** The device's calendar provider: one calendar, id 7; events kept in a list. */
	public static class Calendars extends ContentProvider {
		/**
		 * Static so the test can read what the screen inserted; save clears it before each save.
		 */
		static ArrayList<ContentValues> events = new ArrayList<ContentValues>();
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Uses the caller's projection as columns, so the two values of addRow fit only a
			// query for exactly two columns; MatrixCursor throws otherwise.
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { 7L, "Home" });
			return c;
		}
		public Uri insert(Uri u, ContentValues v) {
			events.add(v);
			// Each insert returns a URI ending in the list's new size; the first event gets id 1.
			return ContentUris.withAppendedId(u, events.size());
		}
		public String getType(Uri u) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Clicks Save, checks that the screen closes and shows the EventAdded toast, and returns the
	 * first event inserted.
	 */
	private ContentValues save(AddEvent a) {
		Calendars.events.clear();
		a.findViewById(R.id.Save).performClick();
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.EventAdded), ShadowToast.getTextOfLatestToast());
		return Calendars.events.get(0);
	}

	@Test
	public void nextVisitOfStudyOrReturnVisitGoesIntoTheChosenCalendar() {
		Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
		BLBibleStudy bs = new BLBibleStudy();
		bs.setName("Ana");
		bs.setAdress("Rua A 1");
		bs.setCity("Porto");
		BibleStudy.BibleStudy = bs;
		ReturnVisits.ReturnVisitSelected = null;
		AddEvent a = Robolectric.buildActivity(AddEvent.class).setup().get();
		assertEquals(a.getString(R.string.VisitToBS) + ": Ana", ((TextView) a.findViewById(R.id.TVisitTo)).getText());
		// Opens the date dialog and confirms a date; idle then delivers the queued date callback
		// before the time is set.
		a.findViewById(R.id.SelectDate).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(2030, 0, 15);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePicker tp = (TimePicker) a.findViewById(R.id.TimePicker);
		tp.setHour(10);
		tp.setMinute(30);
		ContentValues e = save(a);
		// The id comes from the provider's only row, and the start joins the picked day with the
		// TimePicker's hour and minute.
		assertEquals(7L, (long) e.getAsLong(Events.CALENDAR_ID));
		assertTrue(e.getAsString(Events.TITLE).contains("Ana"));
		assertEquals("Rua A 1, Porto", e.getAsString(Events.EVENT_LOCATION));
		assertEquals(new Date(130, 0, 15, 10, 30).getTime(), (long) e.getAsLong(Events.DTSTART));

		BLReturnVisit rv = new BLReturnVisit();
		rv.setName("Rui");
		rv.setCity("Braga");
		rv.setCP("4700");
		BibleStudy.BibleStudy = null;
		ReturnVisits.ReturnVisitSelected = rv;
		e = save(Robolectric.buildActivity(AddEvent.class).setup().get());
		assertEquals(a.getString(R.string.VisitToRV) + ": Rui", e.getAsString(Events.TITLE));
		// The location joins the address parts that are set, with commas, and leaves out the unset
		// ones.
		assertEquals("Braga, 4700", e.getAsString(Events.EVENT_LOCATION));
		ReturnVisits.ReturnVisitSelected = null;
	}
}
