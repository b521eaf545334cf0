package com.aldelin.linkage.api.entity;

/**
 * WGS-84 坐标
 */
public class Gps {
	private double wgLat;
	private double wgLon;

	/**
	 * Takes latitude first and longitude second; values are fixed here and only read afterwards.
	 */
	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
