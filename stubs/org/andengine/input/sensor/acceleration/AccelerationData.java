// Stand-in for AndEngine's AccelerationData: the last accelerometer reading (m/s^2, the device's own axes) and its accuracy.
package org.andengine.input.sensor.acceleration;

public class AccelerationData {
    private float mX;
    private float mY;
    private int mAccuracy;

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }

    public int getAccuracy() {
        return this.mAccuracy;
    }

    public void setAccuracy(final int pAccuracy) {
        this.mAccuracy = pAccuracy;
    }

    public void setValues(final float[] pValues) {
        this.mX = pValues[0];
        this.mY = pValues[1];
    }
}
