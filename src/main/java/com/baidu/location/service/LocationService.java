/*
 * Wraps a location client set to high accuracy that gives one fix per request: the listener keeps
 * the latest network or GPS fix as latitude and longitude joined by a comma (39.5 and 116.25
 * become "39.5,116.25") and then stops the client, so doLocate starts it again before each
 * request.
 */
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Takes one location fix at a time and keeps the last one as "lat,lng".
 */
public class LocationService {
	private LocationClient client;
	/**
	 * Stays empty until the first network or GPS fix, which is what checkLocate tests; a later
	 * failed fix leaves the previous value in place.
	 */
	private String coordinate = "";

	public LocationService(Context context) {
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeGpsLocation)) {
					coordinate = location.getLatitude() + "," + location.getLongitude();
				}
				// Runs after every callback, good or not, which is why doLocate must check
				// isStarted and start the client again.
				client.stop();
			}
		});
	}

	public void doLocate() {
		if (!client.isStarted()) {
			client.start();
		}
		client.requestLocation();
	}

	public boolean checkLocate() {
		return !"".equals(coordinate);
	}

	public String getCoordinate() {
		return coordinate;
	}
}
