/*
 * Shows the visits held by BibleStudy.BibleStudy in a list and routes each add, edit or delete
 * choice. Tapping a row, the add button, the options menu item and the edit and add context items
 * all start BibleStudyVisit with an Intent that carries no extras; before each start the static
 * VisitSelected is set to the chosen visit, or to null for a new one. The list is rebuilt in
 * onResume whenever the activity returns to the foreground. Deletion goes through a confirm dialog
 * that removes the visit from the database and from the in-memory list, then reloads.
 */
package otm.ui.biblestudies;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import otm.bl.BLBibleStudyVisit;
import otm.db.DB_BibleStudyVisits;
import otm.ui.R;

/**
 * Lists the visits of BibleStudy.BibleStudy and opens BibleStudyVisit to add or edit one. The
 * choice is passed through the static VisitSelected, not through the Intent.
 */
public class BibleStudyVisits extends ListActivity {

	/**
	 * Public and static, so it keeps its value after this activity ends; null means a new visit.
	 * Each path here that opens BibleStudyVisit sets it first.
	 */
	public static BLBibleStudyVisit VisitSelected = null;

	/**
	 * Set in onResume from BibleStudy.BibleStudy.getVisits(); row positions index straight into it
	 * because the adapter is built on this same list.
	 */
	private ArrayList<BLBibleStudyVisit> Visits = null;

	private BibleStudyVisitsAdapter Adaptador;

	private static final int MENU_ADDVISIT = 0;

	private static final int CONTEXTMENU_DELETEITEM = Menu.FIRST;
	private static final int CONTEXTMENU_EDITITEM = Menu.FIRST + 1;
	private static final int CONTEXTMENU_ADDITEM = Menu.FIRST + 2;

	/**
	 * Row position of the last long-pressed item. ArrayAdapter.getItemId returns the position
	 * itself, so this indexes Visits. The delete dialog reads it later, after the context menu has
	 * closed.
	 */
	private int ItemSelected = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listbiblestudiesvisits);

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, which matches the index in Visits.
				VisitSelected = Visits.get(arg2);
				Intent i = new Intent(BibleStudyVisits.this,
						BibleStudyVisit.class);
				startActivity(i);
			}
		});

		// Press and hold a list item
		registerForContextMenu(getListView());

		Button button = (Button) findViewById(R.id.AddBibleStudyVisits);
		button.setOnClickListener(AddBibleStudyVisits);
	}

	@Override
	public void onResume() {
		try {
			super.onResume();

			// Reloaded on each resume, including the direct call after a delete. Any exception
			// while loading, such as a null BibleStudy.BibleStudy, closes the activity instead of
			// showing the list.
			Visits = BibleStudy.BibleStudy.getVisits();
			Adaptador = new BibleStudyVisitsAdapter(this,
					R.layout.biblestudyitem, Visits);
			setListAdapter(Adaptador);
			Adaptador.notifyDataSetChanged();
		} catch (Exception e) {
			finish();
		}
	}

	/*
	 * Menu button 
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADDVISIT, 0, R.string.BS_AddVisit).setIcon(
				R.drawable.visitadd);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ADDVISIT:
			VisitSelected = null;
			Intent i = new Intent(BibleStudyVisits.this, BibleStudyVisit.class);
			startActivity(i);
			return true;
		}
		return false;
	}

	/*
	 * Press and hold a list item
	 */

	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Set again in onContextItemSelected, which reads the position from the chosen item's own
		// menu info.
		ItemSelected = (int) (getListAdapter().getItemId(info.position));

		menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Delete));
		menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.Edit));
		menu.add(0, CONTEXTMENU_ADDITEM, 0, getString(R.string.BS_AddVisit));

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		ItemSelected = (int) (getListAdapter().getItemId(info.position));

		AlertDialog alert;

		switch (item.getItemId()) {
		case CONTEXTMENU_DELETEITEM:
			// Delete
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.Sure))
					.setPositiveButton("Yes", AskingForDelete)
					.setNegativeButton("No", AskingForDelete);
			alert = builder.create();
			alert.setTitle(getString(R.string.TakeCare));
			alert.setIcon(R.drawable.exclamation);
			alert.show();
			return true;

		case CONTEXTMENU_EDITITEM:
			// Edit
			VisitSelected = Visits.get(ItemSelected);
			Intent i2 = new Intent(BibleStudyVisits.this,
					BibleStudyVisit.class);
			startActivity(i2);

			return true;

		case CONTEXTMENU_ADDITEM:
			// Add
			VisitSelected = null;
			Intent i3 = new Intent(BibleStudyVisits.this,
					BibleStudyVisit.class);
			startActivity(i3);
			return true;
		}
		return false;
	}

	/*
	 * View controls
	 */

	private View.OnClickListener AddBibleStudyVisits = new View.OnClickListener() {
		public void onClick(View v) {

			VisitSelected = null;
			Intent i = new Intent(BibleStudyVisits.this, BibleStudyVisit.class);
			startActivity(i);
		}
	};

	/*
	 * Ask for confirmation of delete action
	 */

	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
		// Yes and No share this listener; only BUTTON_POSITIVE acts, and No just lets the dialog
		// close.
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Yes
				DB_BibleStudyVisits
						.Manager(getApplicationContext()).deleteBS(
								Visits.get(ItemSelected));
				// onResume rebuilds the list from BibleStudy.BibleStudy's visits, not from the database.
				// The row must leave that list as well, or it reappears.
				BibleStudy.BibleStudy.getVisits().remove(ItemSelected);
				// Calling onResume directly rebuilds the adapter from the shortened list.
				onResume();
				break;
			}
		}
	};

}
