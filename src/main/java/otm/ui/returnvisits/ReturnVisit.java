/*
 * Shows the return visit held in ReturnVisits.ReturnVisitSelected as seven label/value rows and
 * turns taps and menu picks into actions. onResume refills the one list the adapter was given in
 * onCreate, so the click listener, which reads rows from that same list, sees the rows as last
 * built. A row's action is chosen by comparing its label with the localized strings, so only the
 * telephone, map and navigation rows react. The options menu opens ReturnVisitAdd or asks before
 * deleting, and a confirmed delete closes the screen.
 */
package otm.ui.returnvisits;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayList;

import otm.bl.BLReturnVisit;
import otm.bl.Element;
import otm.db.DB_ReturnVisits;
import otm.ui.Map;
import otm.ui.R;
import otm.ui.biblestudies.BibleStudyAdapter;

/**
 * ReturnVisitTab's data tab: ReturnVisits.ReturnVisitSelected shown as label/value rows. A tap on
 * the telephone calls, on the address maps or navigates to it; the menu edits or deletes it.
 */
public class ReturnVisit extends ListActivity {
	/**
	 * Menu ids that onOptionsItemSelected matches on, so they must stay distinct.
	 */
	private static final int MENU_EDIT = Menu.FIRST + 1;
	private static final int MENU_DELETE = Menu.FIRST + 2;
	// One icon a row, in the row order of onResume.
	private static final int[] Icons = { R.drawable.returnvisits, R.drawable.navigator, R.drawable.map,
			R.drawable.call, R.drawable.information, R.drawable.language, R.drawable.notes };

	/**
	 * Shared with the adapter: onResume changes this list in place, so it must never be replaced
	 * by a new list.
	 */
	private ArrayList<Element> Elementos = new ArrayList<Element>();
	private BibleStudyAdapter Adaptador;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		// getView picks the icon by position, so the list must never hold more rows than Icons has
		// entries, or Icons[position] throws ArrayIndexOutOfBoundsException.
		Adaptador = new BibleStudyAdapter(this, R.layout.twoitemsrow2, Elementos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((ImageView) v.findViewById(R.id.icon)).setImageResource(Icons[position]);
				return v;
			}
		};
		setListAdapter(Adaptador);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The label decides the action; for example, a tap on row 3, labeled Telephone,
				// dials its value through a tel: URI, while the name, sex and age, language and
				// notes rows do nothing.
				Element e = Elementos.get(position);
				String label = e.getCodigo();
				if (label.equals(getString(R.string.Telephone))) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + e.getDescripcion())));
				} else if (label.equals(getString(R.string.LookOnTheMap))) {
					Intent i = new Intent(ReturnVisit.this, Map.class);
					// Map gets the complete address under the extra key Direccion.
					i.putExtra("Direccion", e.getDescripcion());
					startActivity(i);
				} else if (label.equals(getString(R.string.NavigateTo))) {
					// Without a navigation app nothing happens.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("google.navigation:q=" + e.getDescripcion())));
					} catch (Exception ex) {
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume, so the changes saved in ReturnVisitAdd show up.
		BLReturnVisit rv = ReturnVisits.ReturnVisitSelected;
		// Row order must match Icons: name, navigate, map, telephone, sex and age, language,
		// notes. Reading rv needs ReturnVisitSelected to be set; a null there throws on the first
		// getter.
		Elementos.clear();
		Elementos.add(new Element(getString(R.string.RV_Name), rv.getName()));
		Elementos.add(new Element(getString(R.string.NavigateTo), rv.getCompleteAdress()));
		Elementos.add(new Element(getString(R.string.LookOnTheMap), rv.getCompleteAdress()));
		Elementos.add(new Element(getString(R.string.Telephone), rv.getTelefone()));
		// Age is optional, and SexAndAge leaves it out when empty.
		Elementos.add(new Element(getString(R.string.SexAndAge), ReturnVisits.SexAndAge(this, rv)));
		Elementos.add(new Element(getString(R.string.Language), rv.getLanguage()));
		Elementos.add(new Element(getString(R.string.Notes), rv.getNotes()));
		Adaptador.notifyDataSetChanged();
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_EDIT, 0, R.string.Edit).setIcon(R.drawable.returnvisitedit);
		menu.add(0, MENU_DELETE, 0, R.string.Delete).setIcon(R.drawable.returnvisitdelete);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// ReturnVisitSelected stays set, so ReturnVisitAdd opens with the visit shown here, and
		// onResume rebuilds the rows on the way back.
		case MENU_EDIT:
			startActivity(new Intent(this, ReturnVisitAdd.class));
			return true;
		case MENU_DELETE:
			// Both buttons share one listener, which acts only on the positive one; No just
			// dismisses.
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

	/** Only the positive button deletes the return visit with its visits, and closes its tabs. */
	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				DB_ReturnVisits.Manager(getApplicationContext()).delete(ReturnVisits.ReturnVisitSelected);
				finish();
			}
		}
	};
}
