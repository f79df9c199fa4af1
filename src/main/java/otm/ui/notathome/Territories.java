/*
 * onResume reloads every territory into TerritoryList and builds an adapter that counts each one's
 * not-at-homes once. A tap stores the row's territory in the static TerritorySelected before
 * starting NotAtHomes. The add button and the edit menu item share one label dialog, and delete
 * asks first. Each save path calls Fill again, so the rows and counts follow the change.
 */
package otm.ui.notathome;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import otm.bl.BLTerritory;
import otm.db.DB_NotAtHomes;
import otm.db.DB_Territories;
import otm.ui.R;

/**
 * List of the territories with how many not-at-homes each holds. Tapping a row opens its
 * not-at-homes; the context menu edits or deletes a territory.
 */
public class Territories extends ListActivity {

	/** The territory whose not-at-homes NotAtHomes shows. */
	public static BLTerritory TerritorySelected = null;

	/**
	 * The menu shows items in the order of the add calls, edit first, whatever these ids are.
	 */
	static final int CONTEXTMENU_DELETEITEM = Menu.FIRST;
	static final int CONTEXTMENU_EDITITEM = Menu.FIRST + 1;

	/**
	 * The same list object the adapter shows, so a position from the list view or the context menu
	 * indexes straight into it.
	 */
	private ArrayList<BLTerritory> TerritoryList = null;

	/** Position of the row the context menu acts on. */
	private int ItemSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listterritories);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped row's position.
				TerritorySelected = TerritoryList.get(arg2);
				startActivity(new Intent(Territories.this, NotAtHomes.class));
			}
		});

		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());

		Button button = (Button) findViewById(R.id.AddTerritory);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditTerritory(null);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up not-at-homes added or removed in NotAtHomes.
		Fill();
	}

	/** Reloads the list (and each territory's count) from the database. */
	private void Fill() {
		// The application context lets Manager reuse one instance across activities.
		TerritoryList = DB_Territories.Manager(getApplicationContext()).selectAll();
		setListAdapter(new TerritoriesAdapter(this, TerritoryList));
	}

	/**
	 * Asks for the label of a new territory (null) or of the one given, and saves it. An empty
	 * label saves nothing.
	 */
	private void EditTerritory(final BLTerritory T) {
		// Inflated without a parent, because the dialog supplies its own container.
		View layout = getLayoutInflater().inflate(R.layout.territoryadd, null);
		final EditText ET = (EditText) layout.findViewById(R.id.TerritoryLabel);
		if (T != null)
			ET.setText(T.getLabel());

		new AlertDialog.Builder(this)
				.setTitle(T == null ? R.string.Territory_Add : R.string.Territory_Edit)
				.setIcon(R.drawable.notathome)
				.setView(layout)
				.setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String label = ET.getText().toString().trim();
						// The dialog closes anyway, and a blank or whitespace-only label leaves
						// the database as it was.
						if (label.length() == 0)
							return;
						DB_Territories DB = DB_Territories.Manager(getApplicationContext());
						if (T == null) {
							BLTerritory N = new BLTerritory();
							// A random UUID becomes the new territory's text primary key.
							N.setId(UUID.randomUUID().toString());
							N.setLabel(label);
							DB.insert(N);
						} else {
							// The object in TerritoryList is changed in place, then its row is
							// updated.
							T.setLabel(label);
							DB.update(T);
						}
						Fill();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.Territory_Edit));
		menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Territory_Delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// Kept in a field because the delete confirmation runs after this method returns and still
		// needs the row.
		ItemSelected = info.position;

		switch (item.getItemId()) {
		case CONTEXTMENU_EDITITEM:
			EditTerritory(TerritoryList.get(ItemSelected));
			return true;

		// Both buttons share one listener, which checks which button was pressed.
		case CONTEXTMENU_DELETEITEM:
			// Deleting also deletes the territory's not-at-homes, so ask first.
			AlertDialog alert = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.Sure))
					.setPositiveButton("Yes", AskingForDelete)
					.setNegativeButton("No", AskingForDelete).create();
			alert.setTitle(getString(R.string.TakeCare));
			alert.setIcon(R.drawable.exclamation);
			alert.show();
			return true;
		}
		return false;
	}

	/** Only the positive button deletes. */
	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// ItemSelected still holds the position chosen in the context menu. Fill then
				// rebuilds the list and the counts.
				DB_Territories.Manager(getApplicationContext()).delete(TerritoryList.get(ItemSelected));
				Fill();
			}
		}
	};

	/** Territory rows (folderitem): label and number of not-at-homes. */
	private static class TerritoriesAdapter extends ArrayAdapter<BLTerritory> {

		/**
		 * One count per territory, in item order, taken when the adapter is built, at one
		 * DB_NotAtHomes query each.
		 */
		private ArrayList<Integer> Counts = new ArrayList<Integer>();

		TerritoriesAdapter(Context context, ArrayList<BLTerritory> items) {
			super(context, R.layout.folderitem, items);
			for (BLTerritory T : items)
				Counts.add(DB_NotAtHomes.Manager(context).selectTerritory(T).size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when the list passes one in, and inflates only when none is
			// given.
			if (v == null)
				v = LayoutInflater.from(getContext()).inflate(R.layout.folderitem, parent, false);
			((TextView) v.findViewById(R.id.FolderLabel)).setText(getItem(position).getLabel());
			((TextView) v.findViewById(R.id.FolderNumItems)).setText(String.valueOf(Counts.get(position)));
			return v;
		}
	}
}
