package com.dev.lei.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度计相邻两次采样的变化速度超过阈值即视为一次摇动。
 */
public class ShakeSensor implements SensorEventListener {

    public interface OnShakeListener {
        void onShake(SensorEvent event);
    }

    private static final int SAMPLE_INTERVAL = 70;// 采样间隔 ms
    private static final long SHAKE_GAP = 2000;// 两次摇动最小间隔 ms

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    private int threshold;
    private float lastX, lastY, lastZ;
    private long lastSampleTime;
    private long lastShakeTime;

    /**
     * @param threshold 变化速度阈值，越小越灵敏
     */
    public ShakeSensor(Context context, int threshold) {
        this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        this.threshold = threshold;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void setSensitivity(int threshold) {
        this.threshold = threshold;
    }

    public void setShakeThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long diff = now - lastSampleTime;
        if (diff < SAMPLE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean first = lastSampleTime == 0;
        float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diff * 10000;
        lastSampleTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (!first && speed > threshold && now - lastShakeTime > SHAKE_GAP) {
            lastShakeTime = now;
            if (listener != null) {
                listener.onShake(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
