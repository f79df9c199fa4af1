/*
 * Renders each BLNotAtHome as one notathomeitem row: a green ball when its state is exactly Done
 * and a red one otherwise, beside the street, number and floor joined by spaces. A row passed back
 * as convertView is reused, and a new one is inflated only when none is given.
 */
package otm.ui.notathome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import otm.bl.BLNotAtHome;
import otm.ui.R;

public class NotAtHomesAdapter extends ArrayAdapter<BLNotAtHome> {

	/**
	 * Same list the superclass holds, so position indexes it directly.
	 */
	private ArrayList<BLNotAtHome> items;

	public NotAtHomesAdapter(Context context, int textViewResourceId,
			ArrayList<BLNotAtHome> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.notathomeitem, null);
		}
		BLNotAtHome BE = items.get(position);
		if (BE != null) {
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			// compareTo returns 0 only for the exact string Done, so any other state, including
			// NotDone, shows red.
			if (BE.getState().compareTo("Done") == 0) {
				icon.setImageResource(R.drawable.greenball);
			} else {
				icon.setImageResource(R.drawable.redball);
			}

			TextView Name = (TextView) v.findViewById(R.id.NotAtHome);
			Name.setText(BE.getStreet() + " " + BE.getNumber() + " "
					+ BE.getFloor());
		}
		return v;
	}

}
