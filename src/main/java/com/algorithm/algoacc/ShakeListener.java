package com.algorithm.algoacc;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake of the device from the accelerometer and tells its OnShakeListener. Listening
 * starts in the constructor and stops with pause().
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	// acceleration beyond gravity, in m/s², that counts as a shake
	private static final float SHAKE_THRESHOLD = 12f;
	// shakes closer together than this count once
	private static final long SHAKE_INTERVAL = 1000;
	private SensorManager sensorManager;
	private OnShakeListener shakeListener;
	private long lastShake = 0;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		shakeListener = listener;
	}

	public void pause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (force > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL) {
			lastShake = now;
			if (shakeListener != null) {
				shakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
