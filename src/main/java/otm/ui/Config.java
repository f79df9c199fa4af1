/*
 * Each tab's content is an activity, ConfigConfig, ConfigData or ConfigTheme, that the TabHost
 * starts inside this screen. The strings passed to newTabSpec are the tab tags.
 */
package otm.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

/** The settings, in three tabs: default values, data and themes. */
public class Config extends TabActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The bible study tab layout is reused here. It must contain a TabHost with the id
		// android:id/tabhost, or getTabHost fails.
		setContentView(R.layout.biblestudytab);
		Resources res = getResources();
		TabHost tabHost = getTabHost();

		tabHost.addTab(tabHost.newTabSpec("DefaultValues").setIndicator(getString(R.string.DefaultValues), res.getDrawable(R.drawable.defaultvalues))
				.setContent(new Intent(this, ConfigConfig.class)));
		tabHost.addTab(tabHost.newTabSpec("Data").setIndicator(getString(R.string.Data), res.getDrawable(R.drawable.savedata))
				.setContent(new Intent(this, ConfigData.class)));
		tabHost.addTab(tabHost.newTabSpec("Themes").setIndicator(getString(R.string.Themes), res.getDrawable(R.drawable.themeflowers))
				.setContent(new Intent(this, ConfigTheme.class)));
		// Index 0 is the default values tab.
		tabHost.setCurrentTab(0);
	}
}
