/*
 * Keeps all its state in static fields, so one listener at a time is served across the app.
 * isSupported looks up the sensor service and the accelerometer and stores both, and
 * startListening relies on those two fields, so it must come after isSupported. Each event goes to
 * the listener as a sample, and then its distance from the previous sample is checked against
 * SHAKE_THRESHOLD.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Feeds the device's accelerometer to one AccelerometerListener: every sample, and a shake when
 * the acceleration changes between two samples by more than SHAKE_THRESHOLD.
 */
public class AccelerometerManager {

    // Change of acceleration, in m/s^2, between two samples that counts as a shake.
    private static final float SHAKE_THRESHOLD = 10f;
    private static SensorManager sensorManager;
    private static Sensor sensor;
    private static AccelerometerListener listener;
    private static boolean running = false;
    /**
     * Previous sample. It is null until the first event after startListening, so a session never
     * measures a shake against a sample from an earlier session.
     */
    private static float[] last;

    /**
     * Whether the device has an accelerometer; call it before startListening.
     */
    public static boolean isSupported(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return sensor != null;
    }

    public static boolean isListening() {
        return running;
    }

    public static void startListening(AccelerometerListener accelerometerListener) {
        listener = accelerometerListener;
        last = null;
        // Holds registerListener's result, so isListening reports false when registration did not
        // succeed.
        running = sensorManager.registerListener(sensorEventListener, sensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    public static void stopListening() {
        running = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    private static final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Copies the three values so that last holds its own array rather than event.values.
            float[] now = {event.values[0], event.values[1], event.values[2]};
            float[] before = last;
            last = now;
            listener.onAccelerationChanged(now[0], now[1], now[2]);
            if (before != null) {
                float dx = now[0] - before[0], dy = now[1] - before[1], dz = now[2] - before[2];
                // Shake force is the length of the change: going from (0.5, 0.3, 9.6) to (14, 9,
                // 2) gives sqrt(13.5^2 + 8.7^2 + 7.6^2), about 17.8, which is above 10, while
                // going from (0, 0, 9.8) to (0.5, 0.3, 9.6) gives about 0.62.
                float force = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (force > SHAKE_THRESHOLD) {
                    listener.onShake(force);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
