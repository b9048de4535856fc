// Stand-in for AndEngine's BaseSingleValueSpanParticleModifier: keeps the time span and the value span.
package org.andengine.entity.particle.modifier;

/**
 * Unlike AndEngine, interpolates nothing over the time span and updates no particle.
 */
public abstract class BaseSingleValueSpanParticleModifier<T> implements IParticleModifier<T> {
    private final float mFromTime;
    private final float mToTime;
    private final float mFromValue;
    private final float mToValue;

    public BaseSingleValueSpanParticleModifier(final float pFromTime, final float pToTime,
                                               final float pFromValue, final float pToValue) {
        this.mFromTime = pFromTime;
        this.mToTime = pToTime;
        this.mFromValue = pFromValue;
        this.mToValue = pToValue;
    }

    public float getFromTime() {
        return this.mFromTime;
    }

    public float getToTime() {
        return this.mToTime;
    }

    public float getFromValue() {
        return this.mFromValue;
    }

    public float getToValue() {
        return this.mToValue;
    }
}
