package otm.bl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** Turns a location fix into the address found there, and ends the GPS search threads. */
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

	/**
	 * Ends a GPS search thread's loop 4 s from now, once its search is over: the toasts that the
	 * thread shows need its looper until they hide, 3.5 s after they show.
	 */
	public static void quitLooperLater(final Looper looper) {
		new Handler(looper).postDelayed(new Runnable() {
			public void run() {
				looper.quit();
			}
		}, 4000);
	}
}
