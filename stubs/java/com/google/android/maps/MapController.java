// Stand-in for the Google Maps add-on's MapController, compiled with the app: moves and zooms its MapView (no animation).
package com.google.android.maps;

public final class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	/** The stand-in jumps straight to the point. */
	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	/** Returns the zoom level set, clamped to 1..21. */
	public int setZoom(int zoomLevel) {
		return mapView.zoomTo(zoomLevel);
	}

	/** Picks the closest zoom level whose spans still hold both spans (microdegrees). */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}

	public boolean zoomIn() {
		int z = mapView.getZoomLevel();
		return mapView.zoomTo(z + 1) != z;
	}

	public boolean zoomOut() {
		int z = mapView.getZoomLevel();
		return mapView.zoomTo(z - 1) != z;
	}
}
