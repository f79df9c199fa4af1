package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see MapView): markers, one per item, drawn with one picture. Its subclass gives the
 * items (createItem, size) and calls populate when they change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public final Item getItem(int i) {
		return items.get(i);
	}

	/** Each marker stands with its bottom centre on its place; 1/100 degree is one pixel. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint center = mapView.getMapCenter();
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		for (Item item : items) {
			int x = mapView.getWidth() / 2 + (item.getPoint().getLongitudeE6() - center.getLongitudeE6()) / 10000;
			int y = mapView.getHeight() / 2 - (item.getPoint().getLatitudeE6() - center.getLatitudeE6()) / 10000;
			marker.setBounds(x - w / 2, y - h, x + w / 2, y);
			marker.draw(canvas);
		}
	}
}
