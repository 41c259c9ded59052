/*
 * Callback contract for accelerometer updates: per-axis acceleration readings and shake force.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

public interface AccelerometerListener {
    void onAccelerationChanged(float x, float y, float z);
    void onShake(float force);
}
