package com.google.android.maps;

/** Stand-in (see MapView): moves the map's centre. */
public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		view.center = point;
		view.invalidate();
	}
}
