// Stand-in for the Google Maps add-on's Projection, compiled with the app: a linear (equirectangular) mapping around the map's centre.
package com.google.android.maps;

import android.graphics.Point;

public final class Projection {

	/** Equator length in metres. */
	private static final double EQUATOR_METERS = 40075016.686;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Pixels on screen for a point, relative to the view's top left. */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double ppd = MapView.pixelsPerDegree(mapView.getZoomLevel());
		GeoPoint c = mapView.getMapCenter();
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * ppd);
		// Latitude maps linearly to y, while the add-on's Mercator projection spreads latitudes
		// wider away from the equator.
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				- (in.getLatitudeE6() - c.getLatitudeE6()) / 1E6 * ppd);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double ppd = MapView.pixelsPerDegree(mapView.getZoomLevel());
		GeoPoint c = mapView.getMapCenter();
		double lat = c.getLatitudeE6() / 1E6 - (y - mapView.getHeight() / 2.0) / ppd;
		double lon = c.getLongitudeE6() / 1E6 + (x - mapView.getWidth() / 2.0) / ppd;
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	/** Pixels that a distance along the equator takes at the current zoom. */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters * MapView.pixelsPerDegree(mapView.getZoomLevel()) * 360.0 / EQUATOR_METERS);
	}
}
