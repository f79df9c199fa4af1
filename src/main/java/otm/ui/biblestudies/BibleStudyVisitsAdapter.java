/*
 * Turns each BLBibleStudyVisit into one biblestudyvisititem row showing date and time, state, page
 * and paragraph, and notes. It reuses the convertView the ListView passes back and inflates a new
 * row only when that is null, so every field is set again on each call.
 */
package otm.ui.biblestudies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import otm.bl.BLBibleStudyVisit;
import otm.ui.R;

public class BibleStudyVisitsAdapter extends ArrayAdapter<BLBibleStudyVisit> {

	/**
	 * Same list handed to the superclass, so position indexes it directly.
	 */
	private ArrayList<BLBibleStudyVisit> items;

	public BibleStudyVisitsAdapter(Context context, int textViewResourceId,
			ArrayList<BLBibleStudyVisit> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.biblestudyvisititem, null);
		}
		BLBibleStudyVisit BE = items.get(position);
		if (BE != null) {

			// Date

			TextView date = (TextView) v.findViewById(R.id.Date);
			// Day name, day, month name, four-digit year and 24-hour time, in the default locale;
			// a new formatter is built for every row.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
			date.setText(sdf.format(BE.getVisitDateAndTime()));

			// State

			TextView State = (TextView) v.findViewById(R.id.State);
			State.setText(BE.getState());

			// Page/Paragraph

			TextView PageAndParr = (TextView) v.findViewById(R.id.PageAndParr);
			// Reads as the Page label, a colon, the page number, a comma and two spaces, then the
			// Paragraph label and the paragraph number.
			PageAndParr.setText(getContext().getString(R.string.Page) + ": "
					+ BE.getPage() + ",  "
					+ getContext().getString(R.string.Paragraph) + " "
					+ BE.getParagrah());

			// Notes

			TextView Notes = (TextView) v.findViewById(R.id.Notes);
			Notes.setText(getContext().getString(R.string.Notes) + ": "
					+ BE.getNotes());
		}
		return v;
	}

}
