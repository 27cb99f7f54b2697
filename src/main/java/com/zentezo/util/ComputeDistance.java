/*
 * Pure static arithmetic with no state; the one public method returns miles to one decimal place.
 */
package com.zentezo.util;

/**
 * Great-circle distance between two points given in degrees.
 */
public class ComputeDistance {

	private static final double EARTH_RADIUS_MILES = 3958.8;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Haversine distance in miles, rounded to one decimal place: London (51.5074, -0.1278) to
	 * Paris (48.8566, 2.3522) gives 213.5.
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS_MILES;
		// One degree of latitude at a fixed longitude: s is about 0.017453 rad, times 3958.8 gives
		// 69.094, and round(690.94)/10 gives 69.1.
		return Math.round(s * 10) / 10.0;
	}
}
