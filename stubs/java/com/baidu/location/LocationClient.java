/*
 * Stand-in for the Baidu location SDK: see BDLocation. requestLocation hands the last known fix of
 * Android's LocationManager to the listeners: network gives type 161, GPS 61, none 62.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignored here, unlike the Baidu SDK, which applies the option to later fixes.
	 */
	public void setLocOption(LocationClientOption option) {}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Only sets a flag; no fix arrives until requestLocation is called.
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 6;
		}
		BDLocation result = new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
		Location fix = lastKnown(LocationManager.NETWORK_PROVIDER);
		if (fix != null) {
			result = new BDLocation(BDLocation.TypeNetWorkLocation, fix.getLatitude(), fix.getLongitude());
		} else if ((fix = lastKnown(LocationManager.GPS_PROVIDER)) != null) {
			result = new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(result);
		}
		return 0;
	}

	private Location lastKnown(String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		}
	}
}
