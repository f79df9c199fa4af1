/*
 * Exercises the territory and not-at-home screens reached from MainMenu. Territories are created,
 * renamed and deleted through a label dialog. Entries in one territory are added, marked, mailed,
 * loaded back into the fields and deleted. A GPS fix fills street and number through a shadowed
 * reverse geocoder. notAtHomes sets the static Territories.TerritorySelected that stored reads, so
 * it must run first. searchThreadLeft is public so the Bible study tests can share it.
 */
package otm.ui.notathome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import otm.bl.BLNotAtHome;
import otm.bl.BLTerritory;
import otm.db.DB_NotAtHomes;
import otm.db.DB_Territories;
import otm.ui.MainMenu;
import otm.ui.R;

@RunWith(RobolectricTestRunner.class)
public class NotAtHomesTest {

	/** MainMenu's not-at-home button opens Territories. */
	private Territories territories() {
		MainMenu main = Robolectric.buildActivity(MainMenu.class).setup().get();
		main.findViewById(R.id.ButtonNoNotAtHome).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(Territories.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(Territories.class, i).setup().get();
	}

	/**
	 * Builds a context menu item reporting row position with a null view, the same way the Bible
	 * study tests do.
	 */
	private static MenuItem menu(int id, final int position) {
		return new RoboMenuItem(id) {
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	private static void answer(String label, int button) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A null label leaves the dialog's field alone, which suits the plain yes/no dialogs.
		if (label != null)
			((EditText) d.findViewById(R.id.TerritoryLabel)).setText(label);
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String row(ListView lv, int position, int id) {
		// Each call builds a fresh row view from the adapter, so it shows the current data.
		View v = lv.getAdapter().getView(position, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void territoryAddedRenamedDeleted() {
		Territories t = territories();
		DB_Territories db = DB_Territories.Manager(t);
		t.findViewById(R.id.AddTerritory).performClick();
		// A label of only spaces must not create a territory.
		answer("  ", AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.selectAll().isEmpty());
		t.findViewById(R.id.AddTerritory).performClick();
		answer("North", AlertDialog.BUTTON_POSITIVE);
		BLTerritory n = db.selectAll().get(0);
		BLNotAtHome nah = new BLNotAtHome();
		nah.setId("1");
		nah.setTerritoryId(n.getId());
		// One entry is attached so that the count column reads "1", and so the delete below can be
		// checked to remove the territory's entries too.
		DB_NotAtHomes.Manager(t).insert(nah);

		t.onContextItemSelected(menu(Territories.CONTEXTMENU_EDITITEM, 0));
		answer("South", AlertDialog.BUTTON_POSITIVE);
		assertEquals("South", db.selectAll().get(0).getLabel());
		assertEquals("South", row(t.getListView(), 0, R.id.FolderLabel));
		assertEquals("1", row(t.getListView(), 0, R.id.FolderNumItems));

		t.onContextItemSelected(menu(Territories.CONTEXTMENU_DELETEITEM, 0));
		// A negative answer must keep the territory.
		answer(null, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, db.selectAll().size());
		t.onContextItemSelected(menu(Territories.CONTEXTMENU_DELETEITEM, 0));
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.selectAll().isEmpty());
		assertTrue(DB_NotAtHomes.Manager(t).selectTerritory(n).isEmpty());
		assertEquals(0, t.getListView().getCount());
	}

	/** A territory "North", tapped in Territories: its NotAtHomes. */
	private NotAtHomes notAtHomes() {
		BLTerritory n = new BLTerritory();
		n.setId("T");
		n.setLabel("North");
		Territories t = territories();
		DB_Territories.Manager(t).insert(n);
		// The territory is inserted after the screen was set up, so onResume is called to reload
		// the list.
		t.onResume();
		// Clearing the static value first makes the check below prove that the tap itself set it.
		Territories.TerritorySelected = null;
		t.getListView().performItemClick(null, 0, 0);
		assertEquals("T", Territories.TerritorySelected.getId());
		Intent i = shadowOf(t).getNextStartedActivity();
		return Robolectric.buildActivity(NotAtHomes.class, i).setup().get();
	}

	private static String text(NotAtHomes a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static void type(NotAtHomes a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private List<BLNotAtHome> stored(NotAtHomes a) {
		return DB_NotAtHomes.Manager(a).selectTerritory(Territories.TerritorySelected);
	}

	private static int icon(ListView lv, int position) {
		View v = lv.getAdapter().getView(position, null, lv);
		return shadowOf(((ImageView) v.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void notAtHomesAddedMarkedMailedDeleted() {
		NotAtHomes a = notAtHomes();
		type(a, R.id.Street, "Main St");
		type(a, R.id.Number, "5");
		type(a, R.id.Floor, "2A");
		a.findViewById(R.id.AddNotAtHome).performClick();
		// Adding keeps Street and Number and clears Floor, so the second add below changes only
		// the floor.
		assertEquals("Main St|5|", text(a, R.id.Street) + "|" + text(a, R.id.Number) + "|" + text(a, R.id.Floor));
		type(a, R.id.Floor, "3");
		a.findViewById(R.id.AddNotAtHome).performClick();
		assertEquals(2, stored(a).size());
		// New entries start as "NotDone" with the red icon.
		assertEquals("NotDone", stored(a).get(0).getState());
		ListView lv = a.getListView();
		assertEquals(R.drawable.redball, icon(lv, 0));

		// Menu.FIRST + 1 toggles the entry between "Done" with a green icon and "NotDone" with a
		// red one, and leaves other rows unchanged.
		a.onContextItemSelected(menu(Menu.FIRST + 1, 0));
		assertEquals("Done", stored(a).get(0).getState());
		assertEquals(R.drawable.greenball, icon(lv, 0));
		assertEquals(R.drawable.redball, icon(lv, 1));
		a.onContextItemSelected(menu(Menu.FIRST + 1, 0));
		assertEquals("NotDone", stored(a).get(0).getState());

		// Menu.FIRST + 2 mails every entry whatever row it is chosen on. The started intent
		// carries the send intent in EXTRA_INTENT.
		a.onContextItemSelected(menu(Menu.FIRST + 2, 1));
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject is "Not at homes ", then the territory label and today's date as dd MMM yy.
		assertEquals("Not at homes North " + new SimpleDateFormat("dd MMM yy").format(new Date()),
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body has one line per entry in list order, with street, number and floor separated
		// by spaces.
		assertEquals("Main St 5 2A\nMain St 5 3\n", mail.getStringExtra(Intent.EXTRA_TEXT));

		// Street is cleared first so the row click is seen to refill it.
		type(a, R.id.Street, "");
		lv.performItemClick(null, 1, 1);
		assertEquals("Main St 3", text(a, R.id.Street) + " " + text(a, R.id.Floor));

		// Menu.FIRST deletes row 0 after confirmation, leaving the floor "3" entry.
		a.onContextItemSelected(menu(Menu.FIRST, 0));
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals("3", stored(a).get(0).getFloor());
		assertEquals(1, lv.getCount());
	}

	@Implements(Geocoder.class)
	public static class GeocoderShadow {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address ad = new Address(Locale.US);
			ad.setThoroughfare("High St");
			ad.setSubThoroughfare(latitude + "");
			return Collections.singletonList(ad);
		}
	}

	@Test
	@Config(shadows = GeocoderShadow.class)
	public void gpsFixFillsStreetAndNumber() throws Exception {
		NotAtHomes a = notAtHomes();
		LocationManager lm = (LocationManager) a.getSystemService(NotAtHomes.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		type(a, R.id.Floor, "9");
		a.findViewById(R.id.GPS).performClick();
		// The listener may be registered off the test thread, so this polls up to 5 s for it
		// before sending the fix.
		for (int i = 0; i < 100 && shadowOf(lm).getLocationUpdateListeners().isEmpty(); i++)
			Thread.sleep(50);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12);
		shadowOf(lm).simulateLocation(fix);
		// The fields are filled by work posted to the main looper, so the loop sleeps and idles
		// until Street is set or 100 rounds pass.
		for (int i = 0; i < 100 && text(a, R.id.Street).isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The floor typed as "9" is expected to be cleared by the fix.
		assertEquals("High St|12.0|", text(a, R.id.Street) + "|" + text(a, R.id.Number) + "|" + text(a, R.id.Floor));
		// One fix ends the search: no more updates, and its thread ends.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		assertFalse(searchThreadLeft(NotAtHomes.class));
	}

	/** Whether a GPS search thread of the screen runs on, while the clock runs past its search. */
	public static boolean searchThreadLeft(Class<?> screen) throws InterruptedException {
		// There are up to 100 rounds, and each advances the main looper clock by 4 s. Before every
		// recheck the loop sleeps 50 ms of real time, about 5 s and 400 simulated seconds in all.
		// It returns false as soon as no thread's stack has a frame for the screen class's run
		// method.
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			boolean left = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
				for (StackTraceElement e : stack)
					left |= e.getClassName().equals(screen.getName()) && e.getMethodName().equals("run");
			if (!left)
				return false;
		}
		return true;
	}
}
