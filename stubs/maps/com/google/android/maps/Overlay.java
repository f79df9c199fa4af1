package com.google.android.maps;

import android.graphics.Canvas;

/** Stand-in (see MapView): something drawn over the map. */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
