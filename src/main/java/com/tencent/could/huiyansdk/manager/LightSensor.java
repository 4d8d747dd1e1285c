/*
 * Singleton wrapper around the ambient light sensor. start registers a new inner listener at
 * normal delay and forwards each light reading to the callback; stop unregisters it and clears the
 * callback. Calling start twice replaces the stored listener, so stop unregisters only the latest
 * one.
 */
package com.tencent.could.huiyansdk.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.could.huiyansdk.utils.AiLogger;

/*
  灯光检测辅助类，读取灯光变化
  * */
public class LightSensor {

    public SensorManager sensorManager;
    // 启动传输开关
    public boolean started = false;

    public LightCallback lightCallback;

    public LightListener lightListener;


    public interface LightCallback {
        void onLightChanged(float currentLightValue);
    }

    /**
     * 使用静态类实现单例
     */
    public static final class LightSensorHolder {
        public static final LightSensor instance = new LightSensor();
    }

    /**
     * 开始监听光线传感器，读数交给callback
     */
    public void start(Context context, LightCallback callback) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        lightListener = new LightListener();
        lightCallback = callback;
        sensorManager.registerListener(lightListener, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Set whether or not registration succeeded, for example on a device without a light
        // sensor.
        started = true;
    }

    public void stop() {
        // Acts only once after a start; repeated or premature calls just log an error.
        if (started && sensorManager != null) {
            AiLogger.InstanceHolder.instance.info("LightSensor", "Stop LightSensor");
            started = false;
            sensorManager.unregisterListener(lightListener);
            // Clearing the callback makes any event still in flight a no-op through the null check
            // in the listener.
            lightCallback = null;
            return;
        }
        AiLogger.InstanceHolder.instance.error("LightSensor", "LightSensor is already stop!");
    }

    public class LightListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 判断是否是光线传感器
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                // 如果是光线传感器，就读取当前的光线强度
                float currentLightValue = event.values[0];
                // For a light sensor, values[0] holds the ambient light level in lux, and it is
                // passed on unchanged.
                if (lightCallback != null) {
                    lightCallback.onLightChanged(currentLightValue);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
