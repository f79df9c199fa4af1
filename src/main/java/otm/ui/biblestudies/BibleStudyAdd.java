/*
 * Provides a form that creates or edits one bible study record. onCreate fills three spinners from
 * string arrays. When the intent extras carry a non-empty "IdBibleStudy", it loads that record
 * from DB_BibleStudies into the fields; otherwise it pre-fills city, state and postal code from
 * the "Pref" shared preferences. The save button copies every field into BibleStudy, inserts or
 * updates it, then closes the activity. The GPS button shows a progress dialog and starts run on a
 * new thread that listens for a GPS fix; a fix or a cancel ends in handler, which stops the search
 * and fills the address fields through MyLocation.
 */
package otm.ui.biblestudies;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.UUID;

import otm.bl.BLBibleStudy;
import otm.bl.MyLocation;
import otm.db.DB_BibleStudies;
import otm.ui.R;

public class BibleStudyAdd extends Activity implements Runnable{

	/**
	 * Stays null in add mode until save creates it; a null id on it later makes save insert
	 * instead of update.
	 */
	public BLBibleStudy BibleStudy = null;
	/**
	 * Read from the launching intent's extras; null or empty selects add mode.
	 */
	public String IdBibleStudy = null;
	private String[] Language;
	private String[] Publications;
	private String[] WeekDays;
	private static final String PREFS_NAME = "Pref";
	Context context;
	private ProgressDialog pd;
	/**
	 * Written by the listener on the search thread and read by handler; nothing resets it between
	 * searches.
	 */
	Location currentLocation = null;
	LocationManager mLocationManager;
	MyLocationListener mLocationListener;
	// The looper of the last search's thread
	Looper mLooper;
	Location mLocation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biblestudyadd);
		
		context = this;
		
		// Selecção dos dias da semana
        WeekDays = getResources().getStringArray(R.array.DaysOftheWeek);
        Spinner SpinnerWeekDays = (Spinner) findViewById(R.id.SelectDayWeek);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, WeekDays);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerWeekDays.setAdapter(adapter);
        
        // Selecção das publicações
        Publications = getResources().getStringArray(R.array.StudyPublications);
        Spinner SpinnerPublications = (Spinner) findViewById(R.id.SelectMainPublication);
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Publications);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerPublications.setAdapter(adapter);
        
        // Selecção das Línguas
        Language = getResources().getStringArray(R.array.Languages);
        Spinner SpinnerSelectLanguage = (Spinner) findViewById(R.id.SelectLanguage);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Language);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerSelectLanguage.setAdapter(adapter);
        
        Button button = (Button) findViewById(R.id.ButtonSave);
        button.setOnClickListener(ButtonBibleStudiesSave);
        
        Button gps = (Button) findViewById(R.id.GPS);
        gps.setOnClickListener(GPS);
        
        // The activity must be started with an extras bundle, because bundle is dereferenced
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        IdBibleStudy = bundle.getString("IdBibleStudy");
        
        if(IdBibleStudy != null && !IdBibleStudy.equals(""))
		{
			BibleStudy = DB_BibleStudies.Manager(getApplicationContext()).selectId(IdBibleStudy);
			EditText ET = (EditText)findViewById(R.id.ET_Name);
			ET.setText(BibleStudy.getName());
			ET = (EditText)findViewById(R.id.Adress);
			ET.setText(BibleStudy.getAdress());
			ET = (EditText)findViewById(R.id.ET_City);
			ET.setText(BibleStudy.getCity());
			ET = (EditText)findViewById(R.id.ET_State);
			ET.setText(BibleStudy.getState());
			
			ET = (EditText)findViewById(R.id.ET_CP);
			ET.setText(BibleStudy.getCP());
			
			ET = (EditText)findViewById(R.id.ET_Telephone);
			ET.setText(BibleStudy.getTelefone());
			ET = (EditText)findViewById(R.id.ET_Mobile);
			ET.setText(BibleStudy.getMobile());
			
			RadioButton RBM = (RadioButton)findViewById(R.id.RB_Male);
			RadioButton RBF = (RadioButton)findViewById(R.id.RB_Female);
			// Any stored value other than the exact Male string, including an empty one, checks
			// the Female button.
			if(BibleStudy.getSex().compareTo(getString(R.string.Male))==0)
			{
				RBM.setChecked(true);
				RBF.setChecked(false);
			}
			else
			{
				RBM.setChecked(false);
				RBF.setChecked(true);
			}
			
			Spinner SP = (Spinner)findViewById(R.id.SelectLanguage);
			// GetPosition returns 0 for a value not in the array, so an unknown stored language
			// selects the first entry.
			SP.setSelection(GetPosition(Language,BibleStudy.getLanguage()));
			
			SP = (Spinner)findViewById(R.id.SelectMainPublication);
			SP.setSelection(GetPosition(Publications,BibleStudy.getMainPublication()));	
			
			SP = (Spinner)findViewById(R.id.SelectDayWeek);
			SP.setSelection(GetPosition(WeekDays,BibleStudy.getDay()));
			
			TimePicker TP = (TimePicker)findViewById(R.id.TimePicker);
			// Expects the "hour:minute" text written by save, e.g. "9:5" splits into 9 and 5.
			String[] Hour = BibleStudy.getTime().split(":");
			TP.setCurrentHour(Integer.valueOf(Hour[0]));
			TP.setCurrentMinute(Integer.valueOf(Hour[1]));
		}
		else
		{
			RadioButton RBM = (RadioButton)findViewById(R.id.RB_Male);
			RBM.setChecked(true);
			
			// Mode 0 is MODE_PRIVATE; each key defaults to an empty string when it was never
			// saved.
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			EditText city = (EditText)findViewById(R.id.ET_City);
			EditText state = (EditText)findViewById(R.id.ET_State);
			EditText cp = (EditText)findViewById(R.id.ET_CP);
			city.setText(settings.getString("City", ""));
			state.setText(settings.getString("State", ""));
			cp.setText(settings.getString("CP", ""));
		}
	}
	
	private View.OnClickListener ButtonBibleStudiesSave = new View.OnClickListener() {
		public void onClick(View v) {
			if(BibleStudy==null)
			{
				BibleStudy = new BLBibleStudy();
			}
			EditText ET = (EditText)findViewById(R.id.ET_Name);
			BibleStudy.setName(ET.getText().toString());
			ET = (EditText)findViewById(R.id.Adress);
			BibleStudy.setAdress(ET.getText().toString());
			ET = (EditText)findViewById(R.id.ET_City);
			BibleStudy.setCity(ET.getText().toString());
			ET = (EditText)findViewById(R.id.ET_State);
			BibleStudy.setState(ET.getText().toString());
			
			// Se o campo ainda tiver o título do código postal, guarda-se a string vazia
			ET = (EditText)findViewById(R.id.ET_CP);
			// A field still holding the postal code title string is stored as empty, so the title
			// is never saved as data.
			if(ET.getText().toString().compareTo(getString(R.string.CP)) == 0)
				BibleStudy.setCP("");
			else
				BibleStudy.setCP(ET.getText().toString());
			
			ET = (EditText)findViewById(R.id.ET_Telephone);
			BibleStudy.setTelefone(ET.getText().toString());
			ET = (EditText)findViewById(R.id.ET_Mobile);
			BibleStudy.setMobile(ET.getText().toString());
			
			RadioButton RB = (RadioButton)findViewById(R.id.RB_Male);
			if(RB.isChecked())
				 BibleStudy.setSex(getString(R.string.Male));
			else
				 BibleStudy.setSex(getString(R.string.Female));
			
			Spinner SP = (Spinner)findViewById(R.id.SelectLanguage);
			BibleStudy.setLanguage(SP.getSelectedItem().toString());
			
			SP = (Spinner)findViewById(R.id.SelectMainPublication);
			BibleStudy.setMainPublication(SP.getSelectedItem().toString());
			
			SP = (Spinner)findViewById(R.id.SelectDayWeek);
			BibleStudy.setDay(SP.getSelectedItem().toString());
			
			TimePicker TP = (TimePicker)findViewById(R.id.TimePicker);
			// No zero padding is added, so 9:05 is stored as "9:5", which onCreate parses back
			// correctly.
			BibleStudy.setTime(TP.getCurrentHour().toString()+":"+TP.getCurrentMinute().toString());

			// A record loaded in onCreate already has an id and is updated; a new one gets a
			// random UUID first so the insert has a key.
			if(BibleStudy.getId()==null)
			{
				BibleStudy.setId(UUID.randomUUID().toString());
				DB_BibleStudies.Manager(getApplicationContext()).insert(BibleStudy);
			}
			else
			{
				DB_BibleStudies.Manager(getApplicationContext()).update(BibleStudy);
			}
			finish();
		}
	};

	/**
	 * Linear search using exact, case-sensitive compareTo; returns the first matching index, or 0
	 * when nothing matches or the array is empty.
	 */
	private int GetPosition(String[] list, String value)
	{
		for (int i = 0; i < list.length; i++)
		{
			if(list[i].compareTo(value)==0)
			{
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Each GPS click starts a new thread running run, so mLooper and mLocationListener are
	 * replaced by the latest search.
	 */
	public void myrun()
	{ 
		Thread thread =  new Thread(this);
        thread.start();
    }
	
	@Override
	public void run() {
		// requestLocationUpdates without a looper argument delivers callbacks on the calling
		// thread's looper, so this thread needs one before registering.
		Looper.prepare();
		mLooper = Looper.myLooper();

		
		mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationListener = new MyLocationListener();
			
			
			// A minimum time and distance of 0 ask for every fix; the first one is enough, because
			// handler removes the updates.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		} else {
			Toast.makeText(getBaseContext(), "GPS is not enabled", Toast.LENGTH_LONG).show();
			pd.dismiss();
			// With GPS off no listener is registered; the dialog is dismissed and the looper is
			// handed to MyLocation for quitting.
			MyLocation.quitLooperLater(mLooper);
		}

		// Blocks, dispatching location callbacks on this thread until the looper is quit.
		Looper.loop();
		Looper.myLooper().quit();
		
	}
	
	private View.OnClickListener GPS = new View.OnClickListener() {
		public void onClick(View v) {
			DialogInterface.OnCancelListener dialogCancel = new DialogInterface.OnCancelListener(){
		        public void onCancel(DialogInterface dialog) 
		        {
		        	Toast.makeText(BibleStudyAdd.this.getBaseContext(),getResources().getString(R.string.gps_signal_not_found),Toast.LENGTH_LONG).show();
		        	handler.sendEmptyMessage(0);
		        }
		    };
		    
			// The dialog is indeterminate and cancelable; backing out runs dialogCancel, which
			// sends the same empty message a fix would, so both paths end in handler.
			pd = ProgressDialog.show(context, context.getResources().getString(R.string.search), context.getResources().getString(R.string.search_signal_gps), true, true,dialogCancel);
			
			myrun();
		}
	};
	
	/**
	 * Created on the UI thread with the activity, so handleMessage runs there and may change
	 * views. It stops the updates and the search thread's looper before any address lookup.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			mLocationManager.removeUpdates(mLocationListener);
			MyLocation.quitLooperLater(mLooper);
			// After a cancel with no earlier fix this stays null and the fields are left
			// unchanged.
			if(currentLocation!=null )
			{
				MyLocation My = new MyLocation();
				Address Ad = My.GetLastAdressKnown(getBaseContext(), currentLocation);
				
				if(Ad!=null)
				{
					EditText ET = (EditText) findViewById(R.id.Adress);
					
					// The house number is appended after the street when present, e.g. "Main St"
					// and "12" give "Main St 12".
					if(Ad.getSubThoroughfare()==null)
						ET.setText(Ad.getThoroughfare());
					else
						ET.setText(Ad.getThoroughfare()+ " " +Ad.getSubThoroughfare());
					
					EditText ET1 = (EditText) findViewById(R.id.ET_CP);
					ET1.setText(Ad.getPostalCode());
					
					EditText ET2 = (EditText) findViewById(R.id.ET_City);
					ET2.setText(Ad.getLocality());
					
					EditText ET3 = (EditText) findViewById(R.id.ET_State);
					ET3.setText(Ad.getSubAdminArea());
				}
			}
		}
	};
	
	private void setCurrentLocation(Location loc) {
		currentLocation = loc;
	}

	/**
	 * Only onLocationChanged acts: on the search thread it stores the fix and messages handler;
	 * the provider and status callbacks are ignored.
	 */
	private class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
			if(loc!=null)
			{
				Toast.makeText(BibleStudyAdd.this.getBaseContext(),getResources().getString(R.string.gps_signal_found),Toast.LENGTH_LONG).show();
				setCurrentLocation(loc);
				handler.sendEmptyMessage(0);
			}
		}

		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
}
