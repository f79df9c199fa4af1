/*
 * Home screen that routes to the app's main sections and, on creation, sets up license checking,
 * the database connection and optional GPS. onCreate shows the EULA and what's-new notices, starts
 * a license check whose callback only reacts visibly to errors, resets the database connection and
 * wires five section buttons. When the "Save" preference set in ConfigData is on, it also
 * activates GPS. onResume applies the background chosen in ConfigTheme, and the options menu opens
 * the map, about and config screens.
 */
package otm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import otm.db.DataHelper;
import otm.ui.biblestudies.BibleStudies;
import otm.ui.notathome.Territories;
import otm.ui.report.Chrono;
import otm.ui.report.MonthReport;
import otm.ui.report.MonthsList;
import otm.ui.returnvisits.Folders;

public class MainMenu extends Activity {
	private static final String PREFS_NAME = "Pref";
	/**
	 * Menu item ids; they only need to differ from one another, since onOptionsItemSelected
	 * switches on them.
	 */
	private static final int MENU_ABOUT = 0;
	private static final int MENU_CONFIG = 1;
	private static final int MENU_LOOKONTHEMAP = 5;
	
	//Lincese modification
	public static Context mycontext;
    // Licensing public key
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    // Generate your own 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    
    /**
     * The callback and the checker are created in onCreate and live as long as the activity; the
     * checker is released in onDestroy.
     */
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		Eula.show(this);	//show EULA
		WhatsNew.show(this); //show whats new
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        //Lincese modification
        mycontext = this;
        
        //Lincese
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Library calls this when it's done.
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // Construct the LicenseChecker with a policy.
        mChecker = new LicenseChecker(
            this, new ServerManagedPolicy(this,
                new AESObfuscator(SALT, getPackageName(), deviceId)),
            BASE64_PUBLIC_KEY);
        mChecker.checkAccess(mLicenseCheckerCallback);
	        
        //reset database connection
        DataHelper.Manager(this).resetDbConnection();       
        
        // One Button variable is reused for each lookup, and every section is started with the
        // same request code, 199.
        Button button = (Button) findViewById(R.id.ButtonBibleStudies);
        button.setOnClickListener(ButtonBibleStudies);	
        
        button = (Button) findViewById(R.id.ButtonNoNotAtHome);
        button.setOnClickListener(ButtonNoNotAtHome);
        
        button = (Button) findViewById(R.id.ButtonReports);
        button.setOnClickListener(ButtonReports);	 
        
        button = (Button) findViewById(R.id.ButtonReturnVisits);
        button.setOnClickListener(ButtonReturnVisits);
        
        button = (Button) findViewById(R.id.ButtonChrono);
        button.setOnClickListener(ButtonChrono);
        
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        
		//Activate GPS?
        Boolean save = settings.getBoolean("Save", false);
		
		// GPS is switched on only when the ConfigData checkbox was saved as checked; the false
		// default leaves it off on first run.
		if (save){
			LocationManager locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			ActivateGPS activateGPS = new ActivateGPS(locManager);
			activateGPS.ActivateGPSNow();
		}
	}	
	
	//apply theme
	private void ApplyTheme(){
		try {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			// A missing key falls back to 0; any value outside 0 to 2 leaves the layout's own
			// background, and any exception, such as a missing view, is swallowed so the menu
			// still opens.
			Integer Theme = settings.getInt("Theme", 0);			
			
			LinearLayout MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
			if (Theme == 0) {
				MainLayout.setBackgroundResource(R.drawable.portada);
			}
			else if (Theme == 1) {
				MainLayout.setBackgroundResource(R.drawable.portadawood);
			}
			else if (Theme == 2) {
				MainLayout.setBackgroundResource(R.drawable.portadanotebook);
			}
			MainLayout.postInvalidate();
		}
		catch (Exception ex){
			//nothing happen
		}
			
	}
	//end apply theme
	
	@Override
	public void onResume() {
		// The theme is applied on every resume, not only at creation, so a choice made in
		// ConfigTheme shows as soon as the user comes back.
		super.onResume();
		//apply theme
		ApplyTheme();
	}
	
	//chrono
	private View.OnClickListener ButtonChrono = new View.OnClickListener() {
	    public void onClick(View v) {	       
	        Intent i = new Intent(MainMenu.this, Chrono.class);
			startActivityForResult(i,199);          
	    }    
	};	
	
	//bible studies
	private View.OnClickListener ButtonBibleStudies = new View.OnClickListener() {
	    public void onClick(View v) {	       
	        Intent i = new Intent(MainMenu.this, BibleStudies.class);
			startActivityForResult(i,199);          
	    }    
	};		
	
	//no not at home
	private View.OnClickListener ButtonNoNotAtHome = new View.OnClickListener() {
	    public void onClick(View v) {	       
	        Intent i = new Intent(MainMenu.this, Territories.class);
			startActivityForResult(i,199);          
	    }    
	};	
	
	//reports/accounting
	private View.OnClickListener ButtonReports = new View.OnClickListener() {
	    public void onClick(View v) {	       
	        // MonthsList.MonthReportSelected is static, so a value left by an earlier visit would
	        // otherwise carry over into this launch.
	        MonthsList.MonthReportSelected = null;	//No month preselected
	        Intent i = new Intent(MainMenu.this, MonthReport.class);
			startActivityForResult(i,199);          
	    }    
	};	
	
	//return visits
	private View.OnClickListener ButtonReturnVisits = new View.OnClickListener() {
	    public void onClick(View v) {	       
	        Intent i = new Intent(MainMenu.this, Folders.class);
			startActivityForResult(i,199);          
	    }    
	};	
	
	//main menu control
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// All three items share order 0, so they keep insertion order: map, about, then config.
		menu.add(0, MENU_LOOKONTHEMAP, 0, R.string.SeeOnTheMap)
				.setIcon(R.drawable.map);
		menu.add(0, MENU_ABOUT, 0, R.string.About)
				.setIcon(R.drawable.ontheministr);
		menu.add(0, MENU_CONFIG, 0, R.string.Config)
				.setIcon(R.drawable.config);
		return true;
	}

	//menu entries call
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_LOOKONTHEMAP:
			// Launch Activity to view the map with all return visits, offers and bibles
			Intent mapintent = new Intent(this, MapShowAllCalls.class);
			startActivity(mapintent);
			return true;
		case MENU_ABOUT:
			// Launch the About activity
			Intent intent = new Intent(this, About.class);
			startActivity(intent);
			return true;
		case MENU_CONFIG:
			Intent i = new Intent(this, Config.class);
			startActivity(i);
			return true;
		}
		// Ids not handled here return false, leaving the item to default handling.
		return false;
	}
		    
	    //License stuff
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Lets the license checker release its resources when the activity goes away; mChecker is
	    // always set in onCreate before this can run.
	    mChecker.onDestroy();
	}   

	/**
	 * Only applicationError has a visible effect, a toast unless the activity is finishing; allow
	 * and dontAllow take no action either way.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow() {
			if (isFinishing()) {
	 
			}
		}
	
		public void dontAllow() {
			if (isFinishing()) {
			// Don't update UI if Activity is finishing.
			return;
			}
		}
		public void applicationError( final ApplicationErrorCode errorCode) {
			if (isFinishing()) {
		        
		    } 	
			else {
				 // mycontext is the static reference to this activity, set in onCreate.
				 Toast.makeText(mycontext, "There is an error checking your license.", Toast.LENGTH_SHORT).show();
			}			
		}
	}		
}
