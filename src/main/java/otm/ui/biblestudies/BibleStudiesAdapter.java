/*
 * Renders one row per Bible study: an icon showing whether the study is marked stopped, its name,
 * its last visit and its address, the last two prefixed with localized labels. A recycled row view
 * is reused, and a new one is inflated only when none is supplied.
 */
package otm.ui.biblestudies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import otm.bl.BLBibleStudy;
import otm.ui.R;

public class BibleStudiesAdapter  extends ArrayAdapter<BLBibleStudy> {

    /**
     * The same list the activity passes in, so the rows follow that list's contents.
     */
    private ArrayList<BLBibleStudy> items;

    public BibleStudiesAdapter(Context context, int textViewResourceId, ArrayList<BLBibleStudy> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    }

    @Override
  public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = 
                	(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.biblestudyitem, null);
            }
            BLBibleStudy BE = items.get(position); 
            if (BE != null) {
            	ImageView icon = (ImageView)v.findViewById(R.id.icon);
            	
            	// A study counts as marked only when HowIs equals the localized Stopped text
            	// exactly; any other value, empty included, shows the plain icon.
            	if(BE.getHowIs().compareTo(getContext().getString(R.string.Stopped)) == 0)
            		icon.setImageResource(R.drawable.biblestudymark);
            	else
            		icon.setImageResource(R.drawable.biblestudy);

            	TextView tt = (TextView) v.findViewById(R.id.BSName);
                TextView td = (TextView) v.findViewById(R.id.BSDay);
                TextView bt = (TextView) v.findViewById(R.id.BSAdress);
                            
                    tt.setText(BE.getName());
	                td.setText(getContext().getString(R.string.LastVisit) + ": " + BE.getLastVisit());
	                bt.setText(getContext().getString(R.string.Adress) + ": " + BE.getAdress());

            }
            return v;
    }
}
