// Stand-in for the Google Maps add-on's MapView, compiled with the app: no tiles; keeps centre, zoom, span and satellite state, draws a plain background and the overlays, places child views at their GeoPoint and passes taps to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {

		/** point is a GeoPoint; x and y are pixel offsets from it. */
		public static final int MODE_MAP = 0;
		/** x and y are pixels from the view's top left. */
		public static final int MODE_VIEW = 1;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode;
		public GeoPoint point;
		public int x;
		public int y;
		/** Which part of the child sits on the anchor, as Gravity bits. */
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.mode = MODE_MAP;
			this.point = point;
			this.alignment = alignment;
		}
	}

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	/** Width in pixels of the whole world (360 degrees) at zoom level 0. */
	private static final double WORLD_PIXELS = 256;

	private static final int BACKGROUND = Color.rgb(0xE8, 0xE4, 0xD8);
	private static final int SATELLITE_BACKGROUND = Color.rgb(0x3B, 0x52, 0x3A);

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	/** A zoomToSpan asked for before the view had a size (microdegrees), applied on layout. */
	private int[] pendingSpan;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setClickable(true);
	}

	static double pixelsPerDegree(int zoomLevel) {
		return WORLD_PIXELS * Math.pow(2, zoomLevel) / 360.0;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** Latitude shown from top to bottom, in microdegrees. */
	public int getLatitudeSpan() {
		// A degree of latitude takes as many pixels as a degree of longitude here, unlike the
		// add-on's Mercator map, which stretches latitude away from the equator, so this span
		// exceeds the add-on's at high latitudes.
		return (int) Math.round(getHeight() / pixelsPerDegree(zoom) * 1E6);
	}

	/** Longitude shown from left to right, in microdegrees. */
	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() / pixelsPerDegree(zoom) * 1E6);
	}

	public void setSatellite(boolean on) {
		if (satellite != on) {
			satellite = on;
			invalidate();
		}
	}

	public boolean isSatellite() {
		return satellite;
	}

	/** No traffic layer in the stand-in. */
	public void setTraffic(boolean on) {
	}

	/** No street view layer in the stand-in. */
	public void setStreetView(boolean on) {
	}

	/** Shows zoom buttons at the bottom centre of the map, or removes them. */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.zoomIn();
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.zoomOut();
				}
			});
			addView(zoomControls, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	/** Shows the built-in zoom buttons, if any. */
	public void displayZoomControls(boolean takeFocus) {
		if (zoomControls != null) {
			zoomControls.setVisibility(View.VISIBLE);
			if (takeFocus) {
				zoomControls.requestFocus();
			}
		}
	}

	void moveTo(GeoPoint point) {
		if (point != null && !point.equals(center)) {
			center = point;
			changed();
		}
	}

	int zoomTo(int level) {
		pendingSpan = null;
		level = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		if (level != zoom) {
			zoom = level;
			changed();
		}
		return zoom;
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			pendingSpan = new int[] { latSpanE6, lonSpanE6 };
			return;
		}
		zoomTo(zoomForSpan(latSpanE6, lonSpanE6));
	}

	/** The closest zoom level whose spans at the view's size still hold both spans. */
	private int zoomForSpan(int latSpanE6, int lonSpanE6) {
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM && (getHeight() / pixelsPerDegree(level) * 1E6 < Math.abs(latSpanE6)
				|| getWidth() / pixelsPerDegree(level) * 1E6 < Math.abs(lonSpanE6))) {
			level--;
		}
		return level;
	}

	private void changed() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs inside layout, before onLayout places the children with the new zoom.
		if (pendingSpan != null && w > 0 && h > 0) {
			zoom = zoomForSpan(pendingSpan[0], pendingSpan[1]);
			pendingSpan = null;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (child == zoomControls) {
				x = (getWidth() - w) / 2;
				y = getHeight() - h;
			} else if (lp instanceof LayoutParams) {
				LayoutParams mp = (LayoutParams) lp;
				if (mp.mode == LayoutParams.MODE_MAP) {
					if (mp.point == null) {
						continue;
					}
					projection.toPixels(mp.point, p);
					x = p.x + mp.x;
					y = p.y + mp.y;
				} else {
					x = mp.x;
					y = mp.y;
				}
				int hg = mp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				if (hg == Gravity.CENTER_HORIZONTAL) {
					x -= w / 2;
				} else if (hg == Gravity.RIGHT) {
					x -= w;
				}
				int vg = mp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (vg == Gravity.CENTER_VERTICAL) {
					y -= h / 2;
				} else if (vg == Gravity.BOTTOM) {
					y -= h;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? SATELLITE_BACKGROUND : BACKGROUND);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			// Each overlay gets one pass with shadow false; the add-on's MapView first calls every
			// overlay with shadow true, then again with false.
			overlay.draw(canvas, this, false);
		}
	}

	/** A tap (finger up) goes to the overlays, topmost first, until one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Every finger-up counts as a tap, even at the end of a drag, and touch never pans or
		// zooms the map, unlike the add-on's MapView.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
			List<Overlay> list = new ArrayList<Overlay>(overlays);
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).onTap(p, this)) {
					break;
				}
			}
			invalidate();
		}
		return true;
	}
}
