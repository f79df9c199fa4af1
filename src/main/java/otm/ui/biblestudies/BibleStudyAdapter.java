/*
 * Renders each label/value row of one study's detail list: the label on top, the value below, and
 * an icon picked by matching the label against seven localized strings. These seven labels are the
 * ones BibleStudy.onResume builds, so each of its rows gets its own icon.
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

import otm.bl.Element;
import otm.ui.R;

public class BibleStudyAdapter extends  ArrayAdapter<Element>  {
	  
    private ArrayList<Element> items;

    public BibleStudyAdapter(Context context, int textViewResourceId, ArrayList<Element> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    }

    @Override
  public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled view arrives holding its earlier row's texts and icon; the code below
            // overwrites them.
            if (v == null) {
                LayoutInflater vi = 
                	(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.twoitemsrow2, null);
            }
            Element c = items.get(position); 
            if (c != null) {
                TextView tt = (TextView) v.findViewById(R.id.toptext);
                TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                
                // Each text is set only when the layout contains the matching view.
                if (tt != null) {
                	tt.setText(c.getCodigo());
                }
                if(bt != null){
                	bt.setText(c.getDescripcion());
                }
                
                ImageView icon = (ImageView)v.findViewById(R.id.icon);

                // The checks run one after another with no else. A label matching none of them
                // leaves the icon as it was, which on a recycled view is the earlier row's image.
                if ( c.getCodigo().equals(getContext().getString( R.string.BS_Name )))
                	icon.setImageResource(R.drawable.biblestudy);
                
                if ( c.getCodigo().equals(getContext().getString( R.string.LookOnTheMap )))
                	icon.setImageResource(R.drawable.map);
                
                if ( c.getCodigo().equals(getContext().getString( R.string.NavigateTo )))
                	icon.setImageResource(R.drawable.navigator);
                
                if ( c.getCodigo().equals(getContext().getString( R.string.Telephone )))
                	icon.setImageResource(R.drawable.call);
                
                if ( c.getCodigo().equals(getContext().getString( R.string.Mobile )))
                	icon.setImageResource(R.drawable.mobile);
                
                if ( c.getCodigo().equals(getContext().getString( R.string.BS_MainPublication )))
                	icon.setImageResource(R.drawable.book);
                
                if ( c.getCodigo().equals(getContext().getString( R.string.BS_StudyDay )))
                	icon.setImageResource(R.drawable.calender);

            }
            return v;
    }
}
