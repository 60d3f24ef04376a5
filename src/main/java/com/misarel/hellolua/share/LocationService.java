package com.misarel.hellolua.share;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.misarel.android.utils.LogUtils;
import com.misarel.hellolua.MainActivity;

/**
 * The game asks for its location with requestLocationUpdate from any thread; the request runs on
 * the UI thread through MainActivity.handler, and the game reads the answer with getLocation.
 */
public class LocationService implements LocationListener {
	private static final String TAG = LocationService.class.getSimpleName();

	private static final LocationService instance = new LocationService();

	/**
	 * Written on the UI thread, read from the game's thread.
	 */
	private volatile Location location;

	private LocationService() {
	}

	public static LocationService getInstance() {
		return instance;
	}

	/**
	 * Posts MSG_REQUEST_LOCATION to MainActivity.handler, which calls requestLocationUpdate_UI.
	 */
	public void requestLocationUpdate() {
		NotificationUtil.kMainActivity.handler.sendEmptyMessage(MainActivity.MSG_REQUEST_LOCATION);
	}

	/**
	 * Must run on the UI thread. Asks for one update from the best enabled provider; with none
	 * enabled nothing is asked and the kept location stays as it is.
	 */
	public void requestLocationUpdate_UI() {
		LocationManager locationManager = (LocationManager) NotificationUtil.kMainActivity.getSystemService(Context.LOCATION_SERVICE);
		String provider = locationManager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			LogUtils.w(TAG, "no location provider enabled");
			return;
		}
		locationManager.requestSingleUpdate(provider, this, null);
	}

	/**
	 * The last location received, or null before the first.
	 */
	public Location getLocation() {
		return location;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
