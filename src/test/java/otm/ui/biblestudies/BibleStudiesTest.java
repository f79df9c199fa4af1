/*
 * Walks the Bible study screens from MainMenu. It covers adding, editing, marking and deleting
 * studies in the list, the study tab's rows and menu, and the visits tab with its effect on
 * today's report. setUp stores the eula and WhatsNew flags and clears the static
 * BibleStudy.BibleStudy selection. Navigation relies on the started intents Robolectric records on
 * the application: each click records an intent, next pops it and checks its target class, and
 * open builds the activity from it. Calls must therefore follow the order in which the screens
 * start activities.
 */
package otm.ui.biblestudies;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import otm.bl.BLBibleStudy;
import otm.bl.BLReport;
import otm.db.DB_BibleStudies;
import otm.db.DB_Report;
import otm.ui.AddEvent;
import otm.ui.MainMenu;
import otm.ui.Map;
import otm.ui.R;
import otm.ui.notathome.NotAtHomesTest;

@RunWith(RobolectricTestRunner.class)
public class BibleStudiesTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("eula", 0).edit().putBoolean("eula.accepted", true).commit();
		app.getSharedPreferences("WhatsNew", 0).edit().putBoolean("Version39", true).commit();
		// Static fields outlive a single test, so the selected study is reset here.
		BibleStudy.BibleStudy = null;
	}

	private ActivityController<BibleStudies> fromMainMenu() {
		Robolectric.buildActivity(MainMenu.class).setup().get().findViewById(R.id.ButtonBibleStudies).performClick();
		return Robolectric.buildActivity(BibleStudies.class, next(BibleStudies.class)).setup();
	}

	private Intent next(Class<?> cls) {
		// getNextStartedActivity consumes the intent. If nothing was started, it returns null and
		// the next line fails with an exception rather than an assertion.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, next(cls)).setup().get();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Builds a context menu item whose menu info reports row pos with a null view, so a screen
	 * handling it can use only the position and id.
	 */
	static MenuItem item(int id, final int pos) {
		return new RoboMenuItem(id) {
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, pos, pos);
			}
		};
	}

	static void answer(int button) {
		// After clicking, the main looper is idled so any work the button posts runs before the
		// caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int icon(BibleStudies l) {
		// Row 0's view is built fresh from the adapter, and the icon is identified by the resource
		// id its drawable was created from.
		ImageView v = (ImageView) l.getListAdapter().getView(0, null, l.getListView()).findViewById(R.id.icon);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private BLBibleStudy addStudy() {
		BLBibleStudy bs = new BLBibleStudy();
		bs.setId("s1");
		bs.setName("Ana");
		bs.setAdress("Rua A 1");
		bs.setCity("Porto");
		DB_BibleStudies.Manager(app).insert(bs);
		return bs;
	}

	@Test
	public void studyAddedEditedMarkedDeleted() throws Exception {
		// The stored City preference is expected to prefill the add form's city field.
		app.getSharedPreferences("Pref", 0).edit().putString("City", "Porto").commit();
		ActivityController<BibleStudies> list = fromMainMenu();
		BibleStudies l = list.get();
		l.findViewById(R.id.AddButtonBibleStudies).performClick();
		BibleStudyAdd add = open(BibleStudyAdd.class);
		assertEquals("Porto", ((TextView) add.findViewById(R.id.ET_City)).getText().toString());
		LocationManager lm = (LocationManager) add.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		add.findViewById(R.id.GPS).performClick();
		// The listener may be registered off the test thread, so this polls up to 100 times 50 ms
		// for it.
		for (int i = 0; i < 100 && shadowOf(lm).getLocationUpdateListeners().isEmpty(); i++)
			Thread.sleep(50);
		ShadowDialog.getLatestDialog().cancel(); // no fix: the search is cancelled
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the search dialog must also unregister the location listener.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// searchThreadLeft returns false once no thread is running the screen's own run method.
		assertFalse(NotAtHomesTest.searchThreadLeft(BibleStudyAdd.class));
		type(add, R.id.ET_Name, "Ana");
		add.findViewById(R.id.ButtonSave).performClick();
		assertTrue(add.isFinishing());
		assertEquals("Porto", DB_BibleStudies.Manager(app).selectAll().get(0).getCity());

		// The list is expected to reload on resume, so the new row is there before the context
		// menu refers to row 0.
		list.pause().resume();
		// Menu.FIRST + 1 edits row 0. The size check below shows the edit updated the study
		// instead of adding another.
		l.onContextItemSelected(item(Menu.FIRST + 1, 0));
		add = open(BibleStudyAdd.class);
		type(add, R.id.ET_Name, "Ana B");
		add.findViewById(R.id.ButtonSave).performClick();
		assertEquals("Ana B", DB_BibleStudies.Manager(app).selectAll().get(0).getName());
		assertEquals(1, DB_BibleStudies.Manager(app).selectAll().size());

		list.pause().resume();
		// Menu.FIRST + 3 toggles the mark: the first call sets "Stopped" with the marked icon, and
		// the second restores the plain icon.
		l.onContextItemSelected(item(Menu.FIRST + 3, 0));
		assertEquals("Stopped", DB_BibleStudies.Manager(app).selectAll().get(0).getHowIs());
		assertEquals(R.drawable.biblestudymark, icon(l));
		l.onContextItemSelected(item(Menu.FIRST + 3, 0));
		assertEquals(R.drawable.biblestudy, icon(l));

		// Menu.FIRST deletes row 0, but only after the positive button of the confirmation is
		// clicked.
		l.onContextItemSelected(item(Menu.FIRST, 0));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(DB_BibleStudies.Manager(app).selectAll().isEmpty());
		assertEquals(0, l.getListAdapter().getCount());
	}

	private void status(String howIs) {
		BLBibleStudy bs = DB_BibleStudies.Manager(app).selectId("s1");
		bs.setHowIs(howIs);
		DB_BibleStudies.Manager(app).update(bs);
	}

	/** Mark stops a study whatever its status, such as Stopped in another language. */
	@Test
	public void markStopsAStudyOfAnotherStatus() {
		BibleStudyTab t = openTab();
		// A status other than "Stopped" must still become "Stopped" from both the tab's options
		// menu and the list's context menu.
		status("Parado");
		BibleStudy d = tab(t, BibleStudy.class, "BS").get();
		d.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 3));
		assertEquals("Stopped", DB_BibleStudies.Manager(app).selectId("s1").getHowIs());
		status("Parado");
		fromMainMenu().get().onContextItemSelected(item(Menu.FIRST + 3, 0));
		assertEquals("Stopped", DB_BibleStudies.Manager(app).selectId("s1").getHowIs());
	}

	private BibleStudyTab openTab() {
		addStudy();
		// Tapping row 0 of the list is expected to start BibleStudyTab.
		fromMainMenu().get().getListView().performItemClick(null, 0, 0);
		return open(BibleStudyTab.class);
	}

	// Robolectric's TabHost starts no tab activity: each is built from its tab's intent.
	private <T extends Activity> ActivityController<T> tab(BibleStudyTab t, Class<T> cls, String tag) {
		// The tab's content intent is looked up by its tag, either "BS" or "Visits".
		Intent i = shadowOf(shadowOf(t.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(cls, i).setup();
	}

	@Test
	public void tabRowsMapAndDeleteFromMenu() {
		BibleStudy d = tab(openTab(), BibleStudy.class, "BS").get();
		// The study tab has seven rows, and row 2 is the map row. Clicking it passes the address
		// and city joined as "Rua A 1, Porto".
		assertEquals(7, d.getListAdapter().getCount());
		View row = d.getListAdapter().getView(2, null, d.getListView());
		assertEquals(app.getString(R.string.LookOnTheMap), ((TextView) row.findViewById(R.id.toptext)).getText());
		d.getListView().performItemClick(row, 2, 2);
		assertEquals("Rua A 1, Porto", next(Map.class).getStringExtra("Direccion"));

		// Menu.FIRST + 2 in the tab deletes the study after confirmation and finishes the tab
		// activity.
		d.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 2));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(DB_BibleStudies.Manager(app).selectAll().isEmpty());
		assertTrue(d.isFinishing());
	}

	private BLReport today() {
		Calendar c = Calendar.getInstance();
		// The month is Calendar's zero-based value and the year is the full year.
		return DB_Report.Manager(app).selectReport(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
	}

	@Test
	public void visitAddedEditedDeleted() {
		BibleStudyTab tab = openTab();
		tab(tab, BibleStudy.class, "BS");
		ActivityController<BibleStudyVisits> vc = tab(tab, BibleStudyVisits.class, "Visits");
		BibleStudyVisits v = vc.get();
		v.findViewById(R.id.AddBibleStudyVisits).performClick();
		BibleStudyVisit f = open(BibleStudyVisit.class);
		type(f, R.id.Page, "12");
		f.findViewById(R.id.ButtonSave).performClick();
		// Saving the first visit adds one return visit to today's report before the follow-up
		// question is answered.
		assertEquals(1, today().getReturnVisits());
		// The negative answer only closes the form, with no further activity started.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(f.isFinishing());

		v.findViewById(R.id.AddBibleStudyVisits).performClick();
		f = open(BibleStudyVisit.class);
		((Spinner) f.findViewById(R.id.SelectResult)).setSelection(1);
		f.findViewById(R.id.ButtonSave).performClick();
		assertEquals(1, today().getReturnVisits());
		answer(DialogInterface.BUTTON_POSITIVE);
		next(AddEvent.class);

		vc.pause().resume();
		// After the resume both visits are listed. Row 0 is the first visit, the one with page 12.
		assertEquals(2, v.getListAdapter().getCount());
		v.onContextItemSelected(item(Menu.FIRST + 1, 0));
		f = open(BibleStudyVisit.class);
		assertEquals("12", ((TextView) f.findViewById(R.id.Page)).getText().toString());
		type(f, R.id.Notes, "good");
		f.findViewById(R.id.ButtonSave).performClick();
		assertEquals("good", DB_BibleStudies.Manager(app).selectId("s1").getVisits().get(0).getNotes());

		// Deleting row 1 leaves one stored visit and one row.
		v.onContextItemSelected(item(Menu.FIRST, 1));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, DB_BibleStudies.Manager(app).selectId("s1").getVisits().size());
		assertEquals(1, v.getListAdapter().getCount());
	}
}
