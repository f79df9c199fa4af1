package otm.bl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

/** Turns a location fix into the address found there. */
public class MyLocation {

	/** The first address the geocoder finds for the fix, or null when none is found. */
	public Address GetLastAdressKnown(Context context, Location location) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty())
				return addresses.get(0);
		} catch (Exception e) {
		}
		return null;
	}
}
