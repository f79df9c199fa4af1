package com.google.android.maps;

/** Stand-in (see MapView): one marked place; this renderer shows no title or snippet. */
public class OverlayItem {
	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
