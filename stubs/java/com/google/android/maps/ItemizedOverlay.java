// Stand-in for the Google Maps add-on's ItemizedOverlay, compiled with the app: draws each item's marker at its point; a tap on a marker focuses that item.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();
	private int focused = -1;
	private OnFocusChangeListener focusListener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(); the focus is kept when its item stays. */
	protected final void populate() {
		Item old = getFocus();
		List<Item> fresh = new ArrayList<Item>();
		int n = size();
		for (int i = 0; i < n; i++) {
			fresh.add(createItem(i));
		}
		items = fresh;
		focused = old == null ? -1 : items.indexOf(old);
	}

	/** Anchors the drawable's bottom centre on the point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = Math.max(d.getIntrinsicWidth(), 0);
		int h = Math.max(d.getIntrinsicHeight(), 0);
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		focusListener = l;
	}

	public Item getFocus() {
		return focused >= 0 && focused < items.size() ? items.get(focused) : null;
	}

	/** Focuses the item (null clears the focus) and tells the listener when the focus changes. */
	public void setFocus(Item item) {
		int index = item == null ? -1 : items.indexOf(item);
		if (index == focused) {
			return;
		}
		focused = index;
		if (focusListener != null) {
			focusListener.onFocusChanged(this, getFocus());
		}
	}

	/** Called when the item at index was tapped; the item then gets the focus. */
	protected boolean onTap(int index) {
		return true;
	}

	/** The marker the item shows: its own, else the default one; none for the focused item whose marker was cleared. */
	private Drawable markerOf(int i) {
		Item item = items.get(i);
		if (item.marker != null) {
			return item.marker;
		}
		// The add-on still draws a focused item with the default marker (in its focused state);
		// here such an item is skipped.
		return i == focused ? null : defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Nothing is drawn when shadow is true, unlike the add-on, which then draws each marker's
		// skewed shadow.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point p = new Point();
		// Items draw in list order; the add-on by default sorts them by latitude so southern
		// markers lie on top.
		for (int i = 0; i < items.size(); i++) {
			Drawable marker = markerOf(i);
			if (marker == null) {
				continue;
			}
			if (marker.getBounds().isEmpty()) {
				boundCenterBottom(marker);
			}
			projection.toPixels(items.get(i).getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** Finds the topmost item whose marker covers the tapped pixel. */
	@Override
	public boolean onTap(GeoPoint tapped, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point touch = projection.toPixels(tapped, null);
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = items.get(i).marker != null ? items.get(i).marker : defaultMarker;
			if (marker == null) {
				continue;
			}
			if (marker.getBounds().isEmpty()) {
				boundCenterBottom(marker);
			}
			projection.toPixels(items.get(i).getPoint(), p);
			Rect r = new Rect(marker.getBounds());
			r.offset(p.x, p.y);
			if (r.contains(touch.x, touch.y)) {
				Item item = items.get(i);
				boolean handled = onTap(i);
				setFocus(item);
				return handled;
			}
		}
		setFocus(null);
		return false;
	}
}
