package otm.ui.returnvisits;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import otm.ui.R;

/**
 * Two tabs: the return visit data (ReturnVisit) and its visits (ReturnVisitVisits). The screen
 * uses the biblestudytab layout.
 */
public class ReturnVisitTab extends TabActivity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biblestudytab);

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// beginning first activity
		intent = new Intent().setClass(this, ReturnVisit.class);

		// The tags "RV" and "Visits" identify the tabs inside the TabHost.
		spec = tabHost
				.newTabSpec("RV")
				.setIndicator(getString(R.string.Data),
						res.getDrawable(R.drawable.information))
				.setContent(intent);

		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, ReturnVisitVisits.class);
		spec = tabHost.newTabSpec("Visits")
				.setIndicator(getString(R.string.Visits),
						res.getDrawable(R.drawable.visit))
				.setContent(intent);
		tabHost.addTab(spec);

		// The screen always opens on the data tab.
		tabHost.setCurrentTab(0);
	}

}
