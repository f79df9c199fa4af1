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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

	private static MenuItem menu(int id, final int position) {
		return new RoboMenuItem(id) {
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	private static void answer(String label, int button) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (label != null)
			((EditText) d.findViewById(R.id.TerritoryLabel)).setText(label);
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String row(ListView lv, int position, int id) {
		View v = lv.getAdapter().getView(position, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void territoryAddedRenamedDeleted() {
		Territories t = territories();
		DB_Territories db = DB_Territories.Manager(t);
		t.findViewById(R.id.AddTerritory).performClick();
		answer("  ", AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.selectAll().isEmpty());
		t.findViewById(R.id.AddTerritory).performClick();
		answer("North", AlertDialog.BUTTON_POSITIVE);
		BLTerritory n = db.selectAll().get(0);
		BLNotAtHome nah = new BLNotAtHome();
		nah.setId("1");
		nah.setTerritoryId(n.getId());
		DB_NotAtHomes.Manager(t).insert(nah);

		t.onContextItemSelected(menu(Territories.CONTEXTMENU_EDITITEM, 0));
		answer("South", AlertDialog.BUTTON_POSITIVE);
		assertEquals("South", db.selectAll().get(0).getLabel());
		assertEquals("South", row(t.getListView(), 0, R.id.FolderLabel));
		assertEquals("1", row(t.getListView(), 0, R.id.FolderNumItems));

		t.onContextItemSelected(menu(Territories.CONTEXTMENU_DELETEITEM, 0));
		answer(null, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, db.selectAll().size());
		t.onContextItemSelected(menu(Territories.CONTEXTMENU_DELETEITEM, 0));
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.selectAll().isEmpty());
		assertTrue(DB_NotAtHomes.Manager(t).selectTerritory(n).isEmpty());
		assertEquals(0, t.getListView().getCount());
	}
}
