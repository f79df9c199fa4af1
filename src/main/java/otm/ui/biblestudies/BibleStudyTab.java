package otm.ui.biblestudies;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import otm.ui.R;

/**
 * Two tabs: the study data and its visits. Only the data tab receives "IdBibleStudy"; the visits
 * intent carries no extras.
 */
public class BibleStudyTab extends TabActivity
{
	@Override	
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.biblestudytab);		
		Resources res = getResources();// Resource object to get Drawables		
		TabHost tabHost = getTabHost();// The activity TabHost		
		TabHost.TabSpec spec; // Resusable TabSpec for each tab		
		Intent intent; // Reusable Intent for each tab	
		
		// Receber o ID do estudo bíblico que deve ser aberto
		Bundle bundle = getIntent().getExtras();
		String IdBibleStudy = bundle.getString("IdBibleStudy");

		// Create an Intent to launch an Activity for the tab (to be reused)		
		intent = new Intent().setClass(this, BibleStudy.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("IdBibleStudy", IdBibleStudy); 
		intent.putExtras(mBundle);
		
		// Initialize a TabSpec for each tab and add it to the TabHost		
		spec = tabHost.newTabSpec("BS").setIndicator(getString(R.string.Data), res.getDrawable(R.drawable.information)).setContent(intent); //Init o novo tab
		tabHost.addTab(spec);//adiciona o tab à vista
		
		// Do the same for the other tabs		
		intent = new Intent().setClass(this, BibleStudyVisits.class);
		spec = tabHost.newTabSpec("Visits").setIndicator(getString(R.string.Visits), res.getDrawable(R.drawable.visit)).setContent(intent);
		tabHost.addTab(spec); 
		// Index 0 is the data tab, the first one added.
		tabHost.setCurrentTab(0);// abre por defeito o tab 0
	}
}
