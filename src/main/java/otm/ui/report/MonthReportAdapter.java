/*
 * Turns each day report of a list into one row showing its date and either its ordinary totals or,
 * when it has RBC hours, only those hours. It keeps its own reference to the list given to the
 * constructor and reads rows from it by position.
 */
package otm.ui.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import otm.bl.BLReport;
import otm.ui.R;

public class MonthReportAdapter extends ArrayAdapter<BLReport> 
{
    /**
     * Same list instance handed to the superclass, so getView and ArrayAdapter read the same
     * items.
     */
    private ArrayList<BLReport> items;

    public MonthReportAdapter(Context context, int textViewResourceId, ArrayList<BLReport> items)
    {
        super(context, textViewResourceId, items);
        this.items = items;
    }

    /** Builds the row with the date and the totals of a day report */
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	// Reuses a recycled row when the list supplies one and inflates reportitem only otherwise.
    	View v = convertView;
        if (v == null) 
        {
        	LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	v = vi.inflate(R.layout.reportitem, null);
        }
        BLReport BE = items.get(position);
        if (BE != null) 
        {
        	// A day with nonzero RBC hours shows only those hours. Otherwise the row shows hours,
        	// magazines, brochures, books and return visits, comma-separated.
        	if (BE.getRBCHours()==0)
        	{
	        	TextView Date = (TextView) v.findViewById(R.id.Date);
	        	Date.setText(BE.getDayFormat());

	        	TextView Result = (TextView) v.findViewById(R.id.Result);
	        	Result.setText(getContext().getString(R.string.Hours)+ " "+String.valueOf(BE.getHours())+ ", "+
	        				   getContext().getString(R.string.Magazines)+ " "+String.valueOf(BE.getMagazines())+ ", "+
	        				   getContext().getString(R.string.Broucheres)+ " "+String.valueOf(BE.getBrouchers())+ ", "+
	        				   getContext().getString(R.string.Books)+ " "+String.valueOf(BE.getBooks())+ ", "+
	        				   getContext().getString(R.string.ReturnVisits)+ " "+String.valueOf(BE.getReturnVisits()));
        	}
        	else
        	{
        		TextView Date = (TextView) v.findViewById(R.id.Date);
	        	Date.setText(BE.getDayFormat());

	        	TextView Result = (TextView) v.findViewById(R.id.Result);
	        	Result.setText(getContext().getString(R.string.RBCHours)+ " "+String.valueOf(BE.getRBCHours()));
        	}
        }
        return v;
    }
}
