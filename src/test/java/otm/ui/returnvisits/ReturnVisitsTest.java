/*
 * Robolectric tests that drive the return-visit screens from MainMenu through the folder list, the
 * return-visit list, the add and edit form, the data tab and the visits tab. Each test checks both
 * what the screens show and what the DB managers store. Most steps follow one pattern: a click
 * starts an activity, next() turns that start into a live activity, idle() runs work posted to the
 * main looper, and answer and contextItem drive dialogs and context menus. The screens share
 * static selections, so every test starts from setUp.
 */
package otm.ui.returnvisits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.app.ListActivity;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import otm.bl.BLFolder;
import otm.bl.BLReport;
import otm.bl.BLReturnVisit;
import otm.bl.BLReturnVisitVisit;
import otm.db.DB_Folders;
import otm.db.DB_Report;
import otm.db.DB_ReturnVisits;
import otm.ui.MainMenu;
import otm.ui.R;
import otm.ui.notathome.NotAtHomesTest;

@RunWith(RobolectricTestRunner.class)
public class ReturnVisitsTest {

	@Before
	public void setUp() {
		pref("eula", "eula.accepted");
		pref("WhatsNew", "Version39");
		// These selections are static fields, so a value left by one test could reach the next;
		// clearing them gives each test a known start.
		Folders.FolderSelected = null;
		ReturnVisits.ReturnVisitSelected = null;
		ReturnVisitVisits.VisitSelected = null;
	}

	private static void pref(String file, String key) {
		// commit() writes synchronously, so the flag is stored before any activity is built; mode
		// 0 is MODE_PRIVATE.
		RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).edit().putBoolean(key, true).commit();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted work such as dialog clicks and list
		// refreshes ends before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds and shows the activity the last one started. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next() throws Exception {
		// Each call takes one intent off the shadow's queue, so every next() must follow exactly
		// one activity start, or the intent is null and getComponent fails.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		// The started intent is passed on so its extras reach the screen; setup() runs create,
		// start, resume and makes the screen visible.
		T a = (T) Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	private static Folders openFolders() throws Exception {
		MainMenu main = Robolectric.buildActivity(MainMenu.class).setup().get();
		main.findViewById(R.id.ButtonReturnVisits).performClick();
		return next();
	}

	private static void contextItem(Activity a, int id, final int position) {
		// RoboMenuItem carries only the id, so this subclass also supplies the menu info, with
		// both position and id set to the row the screen should act on.
		a.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, position, position);
			}
		});
		idle();
	}

	private static void answer(int button) {
		// Always acts on the most recently shown dialog, so it must be called right after the
		// dialog in question appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String rowText(ListActivity a, int position, int id) {
		// Asks the adapter for a fresh row with no recycled view, so the text is what the adapter
		// renders now, without any layout pass.
		View row = a.getListAdapter().getView(position, null, a.getListView());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static BLFolder folder(String label) {
		// A random id keeps two folders made in one test apart; the folder goes straight into the
		// database without the UI.
		BLFolder f = new BLFolder();
		f.setId(UUID.randomUUID().toString());
		f.setLabel(label);
		DB_Folders.Manager(RuntimeEnvironment.getApplication()).insert(f);
		return f;
	}

	private static void folderDialog(String label) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.FolderLabel)).setText(label);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void foldersAreAddedRenamedAndDeletedWithTheirReturnVisits() throws Exception {
		Folders folders = openFolders();
		folders.findViewById(R.id.AddFolder).performClick();
		idle();
		// A label of blanks only is tried first; the single stored folder asserted below shows it
		// was not saved.
		folderDialog("  ");
		folders.findViewById(R.id.AddFolder).performClick();
		idle();
		folderDialog("Main street");
		ArrayList<BLFolder> stored = DB_Folders.Manager(folders).selectAll();
		assertEquals(1, stored.size());
		assertEquals("Main street", stored.get(0).getLabel());

		BLReturnVisit rv = new BLReturnVisit();
		rv.setId("rv1");
		rv.setFolderId(stored.get(0).getId());
		DB_ReturnVisits.Manager(folders).insert(rv);
		// The return visit was inserted behind the screen's back, so onResume is called to reload
		// the list and its count column.
		folders.onResume();
		assertEquals("1", rowText(folders, 0, R.id.FolderNumItems));

		// On this screen Menu.FIRST + 1 renames, opening the dialog filled with the current label;
		// Menu.FIRST deletes after a confirmation.
		contextItem(folders, Menu.FIRST + 1, 0);
		assertEquals("Main street", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.FolderLabel)).getText().toString());
		folderDialog("Park road");
		assertEquals("Park road", DB_Folders.Manager(folders).selectAll().get(0).getLabel());
		assertEquals("Park road", rowText(folders, 0, R.id.FolderLabel));

		contextItem(folders, Menu.FIRST, 0);
		// The negative button keeps the folder; only the positive one below removes it together
		// with its return visits.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, DB_Folders.Manager(folders).selectAll().size());
		contextItem(folders, Menu.FIRST, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(DB_Folders.Manager(folders).selectAll().isEmpty());
		assertTrue(DB_ReturnVisits.Manager(folders).selectAll().isEmpty());
		assertEquals(0, folders.getListAdapter().getCount());
	}

	@Test
	public void aReturnVisitIsAddedWithAnEmptyFirstVisitEditedMovedAndDeleted() throws Exception {
		// Row 0 of the folder list and spinner position 1 are later taken as A and B, so the test
		// expects A to be listed before B.
		BLFolder a = folder("A"), b = folder("B");
		RuntimeEnvironment.getApplication().getSharedPreferences("Pref", 0).edit().putString("City", "Lisbon").commit();
		Folders folders = openFolders();
		folders.getListView().performItemClick(null, 0, 0);
		ReturnVisits list = next();
		list.findViewById(R.id.AddButtonReturnVisits).performClick();
		ReturnVisitAdd add = next();
		assertEquals("Lisbon", ((EditText) add.findViewById(R.id.City)).getText().toString());
		LocationManager lm = (LocationManager) add.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With the provider disabled, the search is expected to leave no thread running.
		add.findViewById(R.id.GPS).performClick(); // GPS is off: the search ends at once
		assertFalse(NotAtHomesTest.searchThreadLeft(ReturnVisitAdd.class));
		type(add, R.id.Name, "Ann");
		type(add, R.id.Age, "40");
		type(add, R.id.Adress, "Main St 3");
		type(add, R.id.Telephone, "555");
		type(add, R.id.Notes, "likes birds");
		add.findViewById(R.id.RB_Female).performClick();
		BLReturnVisitVisit stale = new BLReturnVisitVisit();
		stale.setNotes("old visit");
		// A leftover selected visit is planted before saving; the empty notes and null Visit
		// asserted below show it does not reach the new first-visit screen.
		ReturnVisitVisits.VisitSelected = stale;
		add.findViewById(R.id.ButtonSave).performClick();

		BLReturnVisit rv = DB_ReturnVisits.Manager(add).selectFolder(a).get(0);
		// Joining the fields with | checks them all in one assertion, in a fixed order.
		assertEquals("Ann|40|Main St 3|Lisbon|555|Female|likes birds", rv.getName() + "|" + rv.getAge() + "|"
				+ rv.getAdress() + "|" + rv.getCity() + "|" + rv.getTelefone() + "|" + rv.getSex() + "|" + rv.getNotes());
		ReturnVisitVisit first = next();
		assertEquals("", ((EditText) first.findViewById(R.id.Notes)).getText().toString());
		assertNull(first.Visit);

		list.onResume();
		assertEquals("Female, 40 years old", rowText(list, 0, R.id.SexAndAge));
		contextItem(list, Menu.FIRST + 1, 0);
		ReturnVisitAdd edit = next();
		assertEquals("Ann", ((EditText) edit.findViewById(R.id.Name)).getText().toString());
		type(edit, R.id.Name, "Anne");
		((Spinner) edit.findViewById(R.id.SelectFolder)).setSelection(1);
		edit.findViewById(R.id.ButtonSave).performClick();
		assertTrue(DB_ReturnVisits.Manager(edit).selectFolder(a).isEmpty());
		assertEquals("Anne", DB_ReturnVisits.Manager(edit).selectFolder(b).get(0).getName());

		// The folder list opened at the start is reused; row 1 is folder B, where the return visit
		// now lives.
		folders.getListView().performItemClick(null, 1, 1);
		list = next();
		contextItem(list, Menu.FIRST, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(DB_ReturnVisits.Manager(list).selectAll().isEmpty());
		assertEquals(0, list.getListAdapter().getCount());
	}

	/** Opens, from MainMenu, a tab of a return visit stored in a folder. */
	private static <T extends Activity> T openReturnVisit(Class<T> screen) throws Exception {
		BLReturnVisit rv = new BLReturnVisit();
		rv.setId("rv1");
		rv.setFolderId(folder("A").getId());
		rv.setName("Ann");
		rv.setAdress("Main St 3");
		rv.setCity("Lisbon");
		rv.setTelefone("555");
		rv.setSex("Female");
		rv.setLanguage("Spanish");
		DB_ReturnVisits.Manager(RuntimeEnvironment.getApplication()).insert(rv);
		openFolders().getListView().performItemClick(null, 0, 0);
		ReturnVisits list = next();
		// The click sets the static selection and starts the tab screen; that start is taken off
		// the queue here so a later next() does not build it.
		list.getListView().performItemClick(null, 0, 0);
		assertEquals("rv1", ReturnVisits.ReturnVisitSelected.getId());
		Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReturnVisitTab.class.getName(), tab.getComponent().getClassName());
		// Robolectric cannot start a TabActivity's tabs, so the tab's screen is built as the tab does.
		return Robolectric.buildActivity(screen, new Intent()).setup().get();
	}

	@Test
	public void theDataTabShowsTheFieldsAndDeletesTheReturnVisit() throws Exception {
		ReturnVisit data = openReturnVisit(ReturnVisit.class);
		String rows = "";
		for (int i = 0; i < data.getListAdapter().getCount(); i++)
			rows += rowText(data, i, R.id.toptext) + "=" + rowText(data, i, R.id.bottomtext) + ";";
		assertEquals("Name=Ann;Navigate to=Main St 3, Lisbon;Look on the map=Main St 3, Lisbon;Telephone=555;"
				+ "Sex and age=Female;Language=Spanish;Notes=;", rows);

		// Row 2 starts the map with the address in the Direccion extra; row 3 starts a dial with a
		// tel: URI.
		data.getListView().performItemClick(null, 2, 2);
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Main St 3, Lisbon", map.getStringExtra("Direccion"));
		data.getListView().performItemClick(null, 3, 3);
		assertEquals("tel:555", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// Menu.FIRST + 2 deletes the return visit after confirmation and finishes the screen.
		data.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 2));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(DB_ReturnVisits.Manager(data).selectAll().isEmpty());
		assertTrue(data.isFinishing());
	}

	private static ReturnVisitVisit visit(ReturnVisitVisits visits, int result, int publication) throws Exception {
		visits.findViewById(R.id.AddReturnVisitVisits).performClick();
		ReturnVisitVisit v = next();
		((Spinner) v.findViewById(R.id.SelectResult)).setSelection(result);
		((Spinner) v.findViewById(R.id.SelectPublication)).setSelection(publication);
		// Lets the spinner selection listeners run before the save reads them.
		idle();
		v.findViewById(R.id.ButtonSave).performClick();
		idle();
		// Saving shows a further dialog; its negative button is expected to close the visit
		// screen.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(v.isFinishing());
		return v;
	}

	private static String today() {
		Calendar c = Calendar.getInstance();
		BLReport r = DB_Report.Manager(RuntimeEnvironment.getApplication()).selectReport(
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
		return r == null ? "none" : r.getReturnVisits() + " rv, " + r.getMagazines() + " mag, "
				+ r.getBrouchers() + " bro, " + r.getBooks() + " books";
	}

	private static int stored() {
		// Only one return visit exists in these tests, so get(0) is the one whose visits are
		// counted.
		return DB_ReturnVisits.Manager(RuntimeEnvironment.getApplication()).selectAll().get(0).getVisits().size();
	}

	@Test
	public void visitsAreAddedEditedDeletedAndCountedInTheDayReport() throws Exception {
		ReturnVisitVisits visits = openReturnVisit(ReturnVisitVisits.class);

		// Worked deltas: the first two visits add nothing; the third, result 0 with publication 4,
		// adds 1 rv; result 1 with publication 0 adds 2 mag and no rv; the three result-2 visits
		// add 3 rv and one each to mag, bro and books.
		visit(visits, 0, 4);
		assertEquals("none", today());
		visit(visits, 1, 4);
		assertEquals("none", today());
		visit(visits, 0, 4);
		assertEquals("1 rv, 0 mag, 0 bro, 0 books", today());
		visit(visits, 1, 0);
		assertEquals("1 rv, 2 mag, 0 bro, 0 books", today());
		visit(visits, 2, 2);
		visit(visits, 2, 3);
		visit(visits, 2, 5);
		assertEquals("4 rv, 3 mag, 1 bro, 1 books", today());
		assertEquals(7, stored());

		// Row 0 is a visit saved with result position 2; editing only its notes keeps seven stored
		// visits and leaves the day report as it was.
		visits.getListView().performItemClick(null, 0, 0);
		ReturnVisitVisit edit = next();
		assertEquals(2, ((Spinner) edit.findViewById(R.id.SelectResult)).getSelectedItemPosition());
		type(edit, R.id.Notes, "came back");
		edit.findViewById(R.id.ButtonSave).performClick();
		assertEquals("came back", ReturnVisitVisits.VisitSelected.getNotes());
		assertEquals(7, stored());
		assertEquals("4 rv, 3 mag, 1 bro, 1 books", today());

		// Deleting row 0 through the context menu removes one stored visit, and the list shrinks
		// to match.
		contextItem(visits, Menu.FIRST, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(6, stored());
		assertEquals(6, visits.getListAdapter().getCount());
	}
}
