/*
 * When the GPS provider is enabled, asks for GPS updates with a listener that ignores every fix,
 * so that the receiver keeps running for location requests made elsewhere.
 */
package otm.ui;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/** Keeps the GPS receiving, so that the fixes the forms ask for later come quickly. */
public class ActivateGPS {
	private final LocationManager locationManager;

	public ActivateGPS(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public void ActivateGPSNow() {
		// With GPS off, nothing is requested. A minimum time and distance of 0 ask for every
		// update.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
				public void onLocationChanged(Location location) {}
				public void onProviderDisabled(String provider) {}
				public void onProviderEnabled(String provider) {}
				public void onStatusChanged(String provider, int status, Bundle extras) {}
			});
	}
}
