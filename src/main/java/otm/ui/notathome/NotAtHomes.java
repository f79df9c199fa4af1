/*
 * Keeps the not-at-home entries of Territories.TerritorySelected in a list loaded from
 * DB_NotAtHomes, and lets the user add, delete, mark and email them. The Street, Number and Floor
 * fields feed a new entry when the add button is pressed, and tapping a row copies that entry back
 * into them. The GPS button shows a cancelable progress dialog and starts a thread with its own
 * Looper that requests GPS updates. A fix, or cancelling the dialog, sends a message to handler on
 * the main thread, which stops updates, quits that looper and fills Street and Number from the
 * address found.
 */
package otm.ui.notathome;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import otm.bl.BLNotAtHome;
import otm.bl.MyLocation;
import otm.db.DB_NotAtHomes;
import otm.ui.R;

public class NotAtHomes extends ListActivity implements Runnable {

	/**
	 * Public and static, so it keeps its value after this activity ends; set when a row is tapped.
	 */
	public static BLNotAtHome NotAtHomeSelected = null;

	private ArrayList<BLNotAtHome> NotAtHomeList = null;

	private NotAtHomesAdapter Adaptador;

	private static final int CONTEXTMENU_DELETEITEM = Menu.FIRST;
	private static final int CONTEXTMENU_MARK = Menu.FIRST + 1;
	private static final int CONTEXTMENU_SENDEMAIL = Menu.FIRST + 2;

	/**
	 * Position of the last long-pressed row. ArrayAdapter.getItemId returns the position, so this
	 * indexes NotAtHomeList.
	 */
	private int ItemSelected = 0;

	/**
	 * Written by MyLocationListener on the search thread and read by handler on the main thread.
	 */
	Location currentLocation = null;

	LocationManager mLocationManager = null;
	MyLocationListener mLocationListener;
	// The looper of the last search's thread
	Looper mLooper;
	Location mLocation;
	/**
	 * Set to this in onCreate; the GPS click listener reads the dialog strings through it.
	 */
	Context context;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listnotathome);

		context = this;

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only fills the entry fields. Pressing add afterwards inserts a new entry with a
				// fresh id rather than updating this one.
				NotAtHomeSelected = NotAtHomeList.get(arg2);
				EditText ET = (EditText) findViewById(R.id.Street);
				ET.setText(NotAtHomeSelected.getStreet());

				ET = (EditText) findViewById(R.id.Number);
				ET.setText(NotAtHomeSelected.getNumber());

				ET = (EditText) findViewById(R.id.Floor);
				ET.setText(NotAtHomeSelected.getFloor());
			}
		});

		// Press and hold a list item
		registerForContextMenu(getListView());

		Button button = (Button) findViewById(R.id.AddNotAtHome);
		button.setOnClickListener(AddNotAtHome);

		button = (Button) findViewById(R.id.GPS);
		button.setOnClickListener(GPS);

	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			// Reloaded on each resume and after each add, delete or mark, which call onResume
			// directly. Any exception while loading closes the activity.
			NotAtHomeList = DB_NotAtHomes.Manager(getBaseContext())
					.selectTerritory(Territories.TerritorySelected);
			Adaptador = new NotAtHomesAdapter(this, R.layout.notathomeitem,
					NotAtHomeList);
			setListAdapter(Adaptador);
			Adaptador.notifyDataSetChanged();
		} catch (Exception e) {
			finish();
		}
	}

	/*
	 * Press and hold a list item
	 */

	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ItemSelected = (int) (getListAdapter().getItemId(info.position));

		menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Delete));

		// States are the strings NotDone and Done. NotDone gets the Mark title; any other state
		// gets UnMark.
		if (NotAtHomeList.get(ItemSelected).getState().compareTo("NotDone") == 0) {
			menu.add(0, CONTEXTMENU_MARK, 0, getString(R.string.NotAtHomes_Mark));
		} else {
			menu.add(0, CONTEXTMENU_MARK, 0,
					getString(R.string.NotAtHomes_UnMark));
		}

		menu.add(0, CONTEXTMENU_SENDEMAIL, 0, getString(R.string.SendByEmail));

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

		case CONTEXTMENU_MARK:
			// Flips NotDone to Done and any other state to NotDone, saves the row, then reloads so
			// the icon colour follows.
			if (NotAtHomeList.get(ItemSelected).getState().compareTo("NotDone") == 0) {
				NotAtHomeList.get(ItemSelected).setState("Done");
			} else {
				NotAtHomeList.get(ItemSelected).setState("NotDone");
			}
			DB_NotAtHomes.Manager(getApplicationContext()).update(
					NotAtHomeList.get(ItemSelected));
			onResume();
			return true;

		case CONTEXTMENU_SENDEMAIL:

			// Date format for the subject
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
			Calendar cal = Calendar.getInstance();

			// One line per entry of the whole territory list, not just the long-pressed row:
			// street, number and floor separated by spaces.
			String body = "";
			for (BLNotAtHome BE : NotAtHomeList) {
				body = (body + BE.getStreet() + " " + BE.getNumber() + " "
						+ BE.getFloor() + "\n");
			}

			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "" });
			// Subject is the NotAtHomes label, the territory label and today's date as day, short
			// month and two-digit year.
			i.putExtra(
					android.content.Intent.EXTRA_SUBJECT,
					getString(R.string.NotAtHomes) + " "
							+ Territories.TerritorySelected.getLabel() + " "
							+ sdf.format(cal.getTime()));
			i.putExtra(android.content.Intent.EXTRA_TEXT, body);
			// The chooser lets the user pick among the installed apps that accept message/rfc822.
			startActivity(Intent.createChooser(i, "Select email application."));
			return true;

		}
		return false;
	}

	/*
	 * View controls
	 */

	private View.OnClickListener AddNotAtHome = new View.OnClickListener() {
		public void onClick(View v) {

			// New not at home
			BLNotAtHome NAH = new BLNotAtHome();
			// A random UUID string is the new row's id, so each insert gets its own.
			NAH.setId(UUID.randomUUID().toString());
			NAH.setTerritoryId(Territories.TerritorySelected.getId());
			NAH.setState("NotDone");

			EditText ET = (EditText) findViewById(R.id.Street);
			NAH.setStreet(ET.getText().toString());

			ET = (EditText) findViewById(R.id.Number);
			NAH.setNumber(ET.getText().toString());

			ET = (EditText) findViewById(R.id.Floor);
			NAH.setFloor(ET.getText().toString());
			// Only Floor is cleared; Street and Number keep their text after the insert.
			ET.setText("");

			DB_NotAtHomes.Manager(getApplicationContext()).insert(NAH);
			onResume();
		}
	};

	/*
	 * GPS
	 */

	private View.OnClickListener GPS = new View.OnClickListener() {

		public void onClick(View v) {
			// Show no signal found
			DialogInterface.OnCancelListener dialogCancel = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					Toast.makeText(
							getBaseContext(),
							getResources().getString(
									R.string.gps_signal_not_found),
							Toast.LENGTH_LONG).show();
					// Cancelling takes the same handler path as a fix, with currentLocation
					// unchanged; if an earlier search stored a fix, that address is filled in.
					handler.sendEmptyMessage(0);
				}
			};

			// The last flags make the dialog indeterminate and cancelable, so Back runs
			// dialogCancel.
			pd = ProgressDialog.show(NotAtHomes.this,
					context.getResources().getString(R.string.search), context
							.getResources()
							.getString(R.string.search_signal_gps), true, true,
					dialogCancel);
			myrun();
		}
	};

	/**
	 * Start another thread
	 */

	public void myrun() {
		// Starts a new thread running run() on each press of the GPS button.
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Run a thread (the real work)
	 */

	@Override
	public void run() {
		// The thread needs its own Looper so that requestLocationUpdates can deliver
		// MyLocationListener callbacks on it.
		Looper.prepare();
		mLooper = Looper.myLooper();

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the dialog is closed here and the looper is handed to
		// MyLocation.quitLooperLater instead of waiting for a fix.
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationListener = new MyLocationListener();
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		} else {
			// GPS is not enabled
			Toast.makeText(getBaseContext(), "GPS is not enabled",
					Toast.LENGTH_LONG).show();
			pd.dismiss();
			MyLocation.quitLooperLater(mLooper);
		}
		// Here we say that we close this internal windows looper
		// for this thread which is running right now.
		Looper.loop();
		// Reached only after loop() returns, which happens once the looper has been quit.
		Looper.myLooper().quit();

	}

	/**
	 * Set the current location
	 * 
	 * @param loc
	 *            the location found
	 */

	private void setCurrentLocation(Location loc) {
		currentLocation = loc;
	}

	/**
	 * Ends the GPS search and fills in the address found
	 */

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any exception here is caught and ignored, which skips the remaining steps and leaves
			// the fields as they are.
			try {
				pd.dismiss();
				// Stops updates before the looper they arrive on is quit, then geocodes the stored
				// fix.
				mLocationManager.removeUpdates(mLocationListener);
				MyLocation.quitLooperLater(mLooper);
				if (currentLocation != null) {
					MyLocation My = new MyLocation();
					Address Ad = My.GetLastAdressKnown(getBaseContext(),
							currentLocation);
					// A null address leaves the fields unchanged.
					if (Ad != null) {
						EditText ET = (EditText) findViewById(R.id.Street);
						// Street takes the thoroughfare and Number the sub-thoroughfare; Floor is
						// cleared.
						ET.setText(Ad.getThoroughfare());

						ET = (EditText) findViewById(R.id.Number);
						ET.setText(Ad.getSubThoroughfare());

						ET = (EditText) findViewById(R.id.Floor);
						ET.setText("");
					}
				}
			} catch (Exception e) {

			}
		}

	};

	/*
	 * Class GPS
	 */

	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			// Each non-null fix shows a toast, stores the location and messages handler, whose
			// removeUpdates call ends further fixes.
			if (loc != null) {
				Toast.makeText(
						getBaseContext(),
						getResources().getString(R.string.gps_signal_found),
						Toast.LENGTH_LONG).show();
				setCurrentLocation(loc);
				handler.sendEmptyMessage(0);
			}
		}

		/**
		 * The provider callbacks are empty; only onLocationChanged or a cancel ends the search.
		 */
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	/*
	 * Ask for confirmation of delete action
	 */

	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Only Yes deletes, using the row saved in ItemSelected when the menu was opened, then
			// reloads the list from the database.
			case DialogInterface.BUTTON_POSITIVE:
				// Yes
				DB_NotAtHomes.Manager(getApplicationContext()).delete(
						NotAtHomeList.get(ItemSelected));
				onResume();
				break;
			}
		}
	};

}
