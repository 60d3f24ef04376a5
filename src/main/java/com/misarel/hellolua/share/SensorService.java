package com.misarel.hellolua.share;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from MainActivity.onCreate on and keeps its latest reading.
 */
public class SensorService implements SensorEventListener {

	private static final SensorService instance = new SensorService();

	/**
	 * The latest accelerometer values (x, y, z); null until the first reading.
	 */
	private float[] values;

	private SensorService() {
	}

	public static SensorService getInstance() {
		return instance;
	}

	public void onCreate(Activity activity) {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The system reuses the event's array, so a copy is kept.
		values = event.values.clone();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
