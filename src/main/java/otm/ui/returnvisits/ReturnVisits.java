/*
 * Lists the return visits of the folder in Folders.FolderSelected and routes to the detail, edit
 * and add screens. Each screen reached from here reads the visit to work on from the static
 * ReturnVisitSelected, which Open sets just before starting it, null for a new one. onResume calls
 * Load, which queries the folder again and installs a fresh adapter over the new list, so changes
 * made elsewhere show up. Deleting goes through a context menu, a confirmation dialog and a
 * reload, with the row position carried in ItemSelected between them.
 */
package otm.ui.returnvisits;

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
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import otm.bl.BLReturnVisit;
import otm.db.DB_ReturnVisits;
import otm.ui.R;

/**
 * The return visits of Folders.FolderSelected. Tapping one sets ReturnVisitSelected (with its
 * visits) and opens ReturnVisitTab; adding sets it to null and opens ReturnVisitAdd.
 */
public class ReturnVisits extends ListActivity {
	/**
	 * Context menu ids, matched in onContextItemSelected.
	 */
	private static final int CONTEXTMENU_DELETEITEM = Menu.FIRST;
	private static final int CONTEXTMENU_EDITITEM = Menu.FIRST + 1;
	private static final int CONTEXTMENU_ADDITEM = Menu.FIRST + 2;

	/**
	 * Static, so it outlives this activity; whichever screen reads it gets the last value Open
	 * set.
	 */
	public static BLReturnVisit ReturnVisitSelected;

	/**
	 * Replaced on each Load; item taps and context actions index it by row position, which lines
	 * up because the adapter is built on this same list.
	 */
	private ArrayList<BLReturnVisit> Items = null;
	// Row the context menu acts on; the delete confirmation reads it after the dialog closes.
	private int ItemSelected;

	private View.OnClickListener AddButtonReturnVisits = new View.OnClickListener() {
		public void onClick(View v) {
			Open(null, ReturnVisitAdd.class);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listreturnvisits);
		// Needs Folders.FolderSelected to be set before this screen starts; a null throws here.
		setTitle(Folders.FolderSelected.getLabel());

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Open(Items.get(position), ReturnVisitTab.class);
			}
		});
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());

		Button button = (Button) findViewById(R.id.AddButtonReturnVisits);
		button.setOnClickListener(AddButtonReturnVisits);
	}

	@Override
	public void onResume() {
		super.onResume();
		Load();
	}

	/** Reloads the folder's return visits, so edits, moves and new visits show up. */
	private void Load() {
		Items = DB_ReturnVisits.Manager(getApplicationContext()).selectFolder(Folders.FolderSelected);
		setListAdapter(new ArrayAdapter<BLReturnVisit>(this, R.layout.returnvisititem, Items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one and inflates a new one only when
				// there is none.
				View v = convertView;
				if (v == null)
					v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.returnvisititem, null);
				// A return visit with no visits yet gets the LastVisit label followed by ": " and
				// nothing.
				BLReturnVisit rv = getItem(position);
				((TextView) v.findViewById(R.id.Name)).setText(rv.getName());
				((TextView) v.findViewById(R.id.SexAndAge)).setText(SexAndAge(getContext(), rv));
				// The visits come newest first.
				String last = rv.getVisits().isEmpty() ? "" : new SimpleDateFormat("EEE, d MMM yyyy")
						.format(rv.getVisits().get(0).getDateAndTime());
				((TextView) v.findViewById(R.id.LastVisit)).setText(getString(R.string.LastVisit) + ": " + last);
				return v;
			}
		});
	}

	/** The sex, and the age when one was given: "Male, 40 years old". */
	static String SexAndAge(Context context, BLReturnVisit rv) {
		// An empty age returns the sex alone; getAge must not be null, since length() is called on
		// it.
		if (rv.getAge().length() == 0)
			return rv.getSex();
		return rv.getSex() + ", " + rv.getAge() + " " + context.getString(R.string.yearsold);
	}

	/** Sets ReturnVisitSelected (null for a new one) and opens the screen given. */
	private void Open(BLReturnVisit rv, Class<?> screen) {
		// Set before the start so the value is in place when the new screen's onCreate and
		// onResume read it.
		ReturnVisitSelected = rv;
		startActivity(new Intent(this, screen));
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Delete));
		menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.Edit));
		menu.add(0, CONTEXTMENU_ADDITEM, 0, getString(R.string.RV_Add));
	}

	public boolean onContextItemSelected(MenuItem item) {
		// Saved for every item, because the delete dialog's listener runs later and needs the row.
		ItemSelected = ((AdapterContextMenuInfo) item.getMenuInfo()).position;

		switch (item.getItemId()) {
		case CONTEXTMENU_DELETEITEM:
			AlertDialog alert = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.Sure))
					.setPositiveButton("Yes", AskingForDelete)
					.setNegativeButton("No", AskingForDelete).create();
			alert.setTitle(getString(R.string.TakeCare));
			alert.setIcon(R.drawable.exclamation);
			alert.show();
			return true;
		case CONTEXTMENU_EDITITEM:
			Open(Items.get(ItemSelected), ReturnVisitAdd.class);
			return true;
		case CONTEXTMENU_ADDITEM:
			Open(null, ReturnVisitAdd.class);
			return true;
		}
		return false;
	}

	/** Only the positive button deletes: the return visit with its visits. */
	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Deletes by position in the current Items, then reloads so the row disappears.
				DB_ReturnVisits.Manager(getApplicationContext()).delete(Items.get(ItemSelected));
				Load();
			}
		}
	};
}
