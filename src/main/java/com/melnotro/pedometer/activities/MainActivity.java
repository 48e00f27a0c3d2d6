package com.melnotro.pedometer.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

/**
 * Pedometer: counts the steps taken since the screen was opened, from the step counter (or, where
 * there is none, the step detector).
 */
public class MainActivity extends Activity implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView stepsText;
    private float firstCount = -1;
    private int steps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedometer);
        stepsText = (TextView) findViewById(R.id.pedometer_steps);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        if (sensor == null) {
            stepsText.setText(R.string.pedometer_no_sensor);
        } else {
            stepsText.setText("0");
            // From API 29 step events need this permission, which the hub does not ask for.
            if (!hasPermission()) {
                requestPermissions(new String[] {Manifest.permission.ACTIVITY_RECOGNITION}, 1);
            }
        }
    }

    private boolean hasPermission() {
        return Build.VERSION.SDK_INT < 29
                || checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Registers, also when the screen comes back from granting the permission.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sensor == null || !hasPermission()) {
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // The counter counts since boot: the first value read is this screen's zero.
            if (firstCount < 0) {
                firstCount = event.values[0];
            }
            steps = (int) (event.values[0] - firstCount);
        } else {
            steps++;
        }
        stepsText.setText(String.valueOf(steps));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
