package otm.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of addresses: each address found by the geocoder gets a marker, and the map is centred
 * on the first one found. This screen maps the address of the extra "Direccion"; MapShowAllBS
 * and MapShowAllCalls map other addresses.
 */
public class Map extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		MapView mapView = (MapView) findViewById(R.id.mapview);
		Markers markers = new Markers(getResources().getDrawable(R.drawable.point));
		Geocoder geocoder = new Geocoder(this);
		for (String address : addresses()) {
			if (TextUtils.isEmpty(address))
				continue;
			try {
				List<Address> found = geocoder.getFromLocationName(address, 1);
				if (found != null && !found.isEmpty()) {
					GeoPoint point = new GeoPoint((int) (found.get(0).getLatitude() * 1E6), (int) (found.get(0).getLongitude() * 1E6));
					markers.add(new OverlayItem(point, address, ""));
				}
			} catch (IOException e) {
				// no geocoding service or network: this address gets no marker
			}
		}
		mapView.getOverlays().add(markers);
		if (markers.size() > 0)
			mapView.getController().setCenter(markers.getItem(0).getPoint());
	}

	/** The addresses to map. */
	protected List<String> addresses() {
		return Collections.singletonList(getIntent().getStringExtra("Direccion"));
	}

	private static class Markers extends ItemizedOverlay<OverlayItem> {
		private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

		Markers(Drawable marker) {
			super(marker);
		}

		void add(OverlayItem item) {
			items.add(item);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}
	}
}
