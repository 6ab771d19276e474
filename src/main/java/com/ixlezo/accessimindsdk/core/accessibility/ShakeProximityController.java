package com.ixlezo.accessimindsdk.core.accessibility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.call.CallManagementController;
import com.ixlezo.accessimindreader.R;

import java.util.Arrays;

/**
 * Collects shake and proximity (accelerometer / proximity sensor based)
 * events and initiates the corresponding actions.
 *
 */
public class ShakeProximityController implements SensorEventListener {

    /** Owning accessibility service */
    private final AccessiMindAccessibilityService service;

    /** Sensor manager */
    private SensorManager sensorManager;
    /** Proximity sensor */
    private Sensor proximitySensor;
    /** Light sensor */
    private Sensor lightSensor;
    /** Accelerometer */
    private Sensor accelerometer;
    /** Linear accelerometer (does not contain gravity acceleration component) */
    private Sensor linearAccelerometer;

    /** Ambient light level */
    private float lightLevel;
    /** Whether the proximity sensor is in proximity mode (whether it is blocked) */
    private boolean proximityNear;
    /** Whether proximity sensor events are listened to */
    private boolean listening;
    /** Last event time of shake-related sensors */
    private long lastEventTime;
    /** Last shake event generation time */
    private long lastShakeTime;
    /** Last time an action was triggered by shake */
    private long lastActionTime;
    /** The last time listening to the proximity sensor was switched on/off */
    private long lastToggleTime;

    /**
     * Shared by every instance: setShakeSensitivity and each initSensors call change the threshold
     * for all controllers. It is compared with the absolute x-axis linear acceleration in
     * onSensorChanged.
     */
    private static Integer shakeSensitivity;

    public ShakeProximityController(AccessiMindAccessibilityService service) {
        this.service = service;
        initSensors(service);
    }

    private void initSensors(AccessiMindAccessibilityService service) {
        // Re-read from preferences on every initSensors call, including each resumeSensors, so a
        // value passed to setShakeSensitivity lasts only until the next resume. The default is
        // "20".
        shakeSensitivity = Integer.valueOf(PreferenceStore.getStringResource(service, R.string.shake_action_sens, "20"));

        // Only exactly 0 is replaced. A threshold of 0 would let any nonzero x reading count as a
        // shake.
        if (shakeSensitivity == 0) {
            shakeSensitivity = 1;
        }

        sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);

        // Sensors are looked up only while proximitySensor is still null, so later calls only
        // refresh the sensitivity.
        if(sensorManager != null && proximitySensor == null) {
            try {
                proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                linearAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                // Set only on the first successful lookup, so the first resumeSensors registers
                // the proximity sensor.
                listening = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same 0-to-1 rule as initSensors. A null argument throws NullPointerException when it is
     * unboxed for the comparison.
     */
    public static void setShakeSensitivity(Integer shakeSensitivity) {
        ShakeProximityController.shakeSensitivity = shakeSensitivity;
        if (ShakeProximityController.shakeSensitivity == 0) {
            ShakeProximityController.shakeSensitivity = 1;
        }
    }

    public float getLightLevel() {
        return lightLevel;
    }

    public boolean isProximityNear() {
        return proximityNear;
    }

    /**
     * Resets the last event time of shake related sensors to 0.
     */
    public void resetLastEventTime() {
        lastEventTime = 0;
    }

    /** Set the status of listening to proximity sensor events */
    public void setListening(boolean listening) {
        // Repeating the current state is a no-op, so lastToggleTime moves only on a real change.
        if (this.listening == listening) return;

        this.listening = listening;
        // onSensorChanged uses this time to skip stopping speech for 3000 ms after a toggle.
        lastToggleTime = System.currentTimeMillis();

        if (listening) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            sensorManager.unregisterListener(this, proximitySensor);
        }
    }

    /**
     * Create and resume when opened.

     * @return Sensor available or not
     */
    public boolean resumeSensors() {

        // Refreshes the sensitivity from preferences. Sensor lookup happens only once (see
        // initSensors).
        initSensors(service);
        try {

            if (listening)
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            // Shake detection uses linear acceleration, which excludes gravity, so a device at
            // rest reads near 0 on each axis.
            sensorManager.registerListener(this, linearAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            return true;
        }catch (Exception e) {
            return false;
        }
    }

    /** Release sensors when closed */
    public void pauseSensors() {
        // Unregisters every sensor for this listener but leaves listening unchanged, so the next
        // resumeSensors registers proximity again if it was on.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        float[] values = event.values;
        // Wall-clock time drives all the debounce windows below.
        long millis = System.currentTimeMillis();

        switch (event.sensor.getType()) {
            case Sensor.TYPE_PROXIMITY:
                service.print("Sensor" + event + Arrays.toString(values));
                // Any reading below the sensor's maximum range counts as near.
                if (values[0] >= proximitySensor.getMaximumRange()) {       // The proximity sensor is not blocked (away)

                    proximityNear = false;
                    CallManagementController.onProximitySensorChanged(false);

                    if(service.isUseProximityFalseTouchPrevention()) {
                        service.setFalseTouchPrevention(false);
                    }
                } else {          // Proximity sensor is blocked (proximity)

                    proximityNear = true;
                    CallManagementController.onProximitySensorChanged(true);

                    // Inside 3000 ms of the last setListening toggle, a near reading updates state
                    // and false-touch prevention but stops nothing. lastToggleTime starts at 0, so
                    // early events are not held back.
                    if (System.currentTimeMillis() - lastToggleTime > 3000) {
                        // Stops only when none of the automatic previous, next or read modes is
                        // active.
                        if(service.isUseProixmitySensor() && !service.isAutoPrevious() && !service.isAutoNext() && !service.isAutoReadEnabled()) {
                            service.stop();
                        }

                        // Asynchronously stop when the sensor is covered
                        if (service.isAsyncUseProixmitySensor()) {
                            service.asyncStop();
                        }
                    }

                    if(service.isUseProximityFalseTouchPrevention()) {
                        service.setFalseTouchPrevention(true);
                    }
                }
                break;
            case Sensor.TYPE_LIGHT:
                lightLevel = values[0];
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:

                // Shakes are ignored while the sensor is covered and for 5000 ms after a
                // shake-triggered action.
                if (proximityNear || millis - lastActionTime < 5000) {
                    break;
                }
                float x = values[0];
                float y = values[1];
                float z = values[2];

                // Needs a strong x-axis push while y and z stay under 15 m/s². With sensitivity
                // 20: x=-22, y=3, z=5 passes; x=25, z=16 is rejected.
                if (Math.abs(x) > shakeSensitivity && Math.abs(z) < 15 && Math.abs(y) < 15) {

                    // lastShakeTime advances on every qualifying sample, so continuous shaking
                    // fires once. Samples at 0, 300 and 600 ms fire only at 0.
                    if( millis - lastShakeTime > 1000) {
                        if(PreferenceStore.getBooleanResource(service, R.string.shake_action_call, false)) {
                            // An answered call updates both timestamps before returning, so the
                            // 5 s lockout and the 1 s gap start.
                            if(service.acceptCall()) {
                                lastActionTime = millis;
                                lastShakeTime = millis;
                                return;
                            }
                        }

                        lastActionTime = millis;
                        // The action name comes from the profile preferences, falling back to the
                        // default resource. It is applied to the focused view.
                        service.execute(PreferenceStore.getProfilePrefs(service).getString(service.getString(R.string.shake_action), service.getString(R.string.shake_action_value_default)), service.getFocusView());
                    }
                    lastShakeTime = millis;
                }
        }
    }

}
