// Stand-in for AndEngine's BaseSingleValueParticleInitializer: keeps the range it was given.
package org.andengine.entity.particle.initializer;

/**
 * Unlike AndEngine, draws no random value from the range.
 */
public abstract class BaseSingleValueParticleInitializer<T> implements IParticleInitializer<T> {
    private final float mMinValue;
    private final float mMaxValue;

    public BaseSingleValueParticleInitializer(final float pMinValue, final float pMaxValue) {
        this.mMinValue = pMinValue;
        this.mMaxValue = pMaxValue;
    }

    public float getMinValue() {
        return this.mMinValue;
    }

    public float getMaxValue() {
        return this.mMaxValue;
    }
}
