/*
 * Renders each visit as a list row showing date and time, result, publication with description,
 * question and notes. getView reuses convertView when one is supplied and inflates the item layout
 * otherwise, then fills the text fields from the visit at that position.
 */
package otm.ui.returnvisits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import otm.bl.BLReturnVisitVisit;
import otm.ui.R;

public class ReturnVisitVisitsAdapter extends ArrayAdapter<BLReturnVisitVisit>
{
    /**
     * The same list given to the superclass; getView reads rows from it by position.
     */
    private ArrayList<BLReturnVisitVisit> items;

    public ReturnVisitVisitsAdapter(Context context, int textViewResourceId, ArrayList<BLReturnVisitVisit> items) 
    {
            super(context, textViewResourceId, items);
            this.items = items;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
            View v = convertView;
            if (v == null) 
            {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; the list attaches the returned view itself.
                v = vi.inflate(R.layout.returnvisitvisititem, null);
            }
            
            //Get the visit at the current position.
            BLReturnVisitVisit BE = items.get(position);
            // A null entry returns the view without setting any text, so a recycled view keeps the
            // previous row's values.
            if (BE != null) 
            {
        	    TextView date = (TextView) v.findViewById(R.id.Date);
                // Day-first date followed by a 24-hour time, so visits on the same day show their
                // times.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
                date.setText(sdf.format(BE.getDateAndTime()));
                
                TextView State = (TextView) v.findViewById(R.id.State);
                State.setText(BE.getState());
                
                TextView Publication = (TextView) v.findViewById(R.id.Publication);
                Publication.setText(BE.getPublication()+": "+BE.getPublicationDescription());
                
                TextView Notes = (TextView) v.findViewById(R.id.Notes);
                TextView Question = (TextView) v.findViewById(R.id.Question);
                Question.setText(getContext().getString(R.string.Question)+": "+BE.getQuestion());
                Notes.setText(getContext().getString(R.string.Notes)+": "+BE.getNotes());
            }
            return v;
    }
}
