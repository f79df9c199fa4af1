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
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import otm.bl.BLFolder;
import otm.db.DB_Folders;
import otm.db.DB_ReturnVisits;
import otm.ui.R;

/**
 * The folders of return visits, each with how many it holds. Tapping one sets FolderSelected and
 * opens ReturnVisits; the context menu edits, deletes (with its return visits) or adds a folder.
 */
public class Folders extends ListActivity {
	private static final int CONTEXTMENU_DELETEITEM = Menu.FIRST;
	private static final int CONTEXTMENU_EDITITEM = Menu.FIRST + 1;
	private static final int CONTEXTMENU_ADDITEM = Menu.FIRST + 2;

	/** The folders shown, in list order; ReturnVisitAdd offers them in its folder spinner. */
	public static ArrayList<BLFolder> FolderList;
	public static BLFolder FolderSelected;

	// Row the context menu acts on; the delete confirmation reads it after the dialog closes.
	private int ItemSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listfolder);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FolderSelected = FolderList.get(position);
				startActivity(new Intent(Folders.this, ReturnVisits.class));
			}
		});
		registerForContextMenu(getListView());

		Button button = (Button) findViewById(R.id.AddFolder);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditFolder(null);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Load();
	}

	private void Load() {
		// Reloaded on every resume so the counts follow the return visits added, moved or deleted.
		FolderList = DB_Folders.Manager(getApplicationContext()).selectAll();
		// Counted once here, not each time a row is drawn.
		final ArrayList<Integer> counts = new ArrayList<Integer>();
		for (BLFolder f : FolderList)
			counts.add(DB_ReturnVisits.Manager(getApplicationContext()).selectFolder(f).size());
		setListAdapter(new ArrayAdapter<BLFolder>(this, R.layout.folderitem, FolderList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null)
					v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.folderitem, null);
				((TextView) v.findViewById(R.id.FolderLabel)).setText(getItem(position).getLabel());
				((TextView) v.findViewById(R.id.FolderNumItems)).setText(String.valueOf(counts.get(position)));
				return v;
			}
		});
	}

	/** Asks for the label of a new folder (folder null) or of the folder given, and saves it. */
	private void EditFolder(final BLFolder folder) {
		View view = LayoutInflater.from(this).inflate(R.layout.folderadd, null);
		final EditText label = (EditText) view.findViewById(R.id.FolderLabel);
		if (folder != null)
			label.setText(folder.getLabel());

		new AlertDialog.Builder(this)
				.setTitle(folder == null ? R.string.Folder_Add : R.string.Folder_Edit)
				.setIcon(R.drawable.folderadd)
				.setView(view)
				.setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String text = label.getText().toString().trim();
						// A folder without a name is not saved.
						if (text.length() == 0)
							return;
						if (folder == null) {
							BLFolder f = new BLFolder();
							f.setId(UUID.randomUUID().toString());
							f.setLabel(text);
							DB_Folders.Manager(getApplicationContext()).insert(f);
						} else {
							folder.setLabel(text);
							DB_Folders.Manager(getApplicationContext()).update(folder);
						}
						Load();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Folder_Delete));
		menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.Folder_Edit));
		menu.add(0, CONTEXTMENU_ADDITEM, 0, getString(R.string.Folder_Add));
	}

	public boolean onContextItemSelected(MenuItem item) {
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
			EditFolder(FolderList.get(ItemSelected));
			return true;
		case CONTEXTMENU_ADDITEM:
			EditFolder(null);
			return true;
		}
		return false;
	}

	/** Only the positive button deletes: the folder with its return visits and their visits. */
	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				DB_Folders.Manager(getApplicationContext()).delete(FolderList.get(ItemSelected));
				Load();
			}
		}
	};
}
