// Stand-in for AndEngine's AccelerationParticleInitializer: value = x acceleration range, value B = y range.
package org.andengine.entity.particle.initializer;

/**
 * Unlike AndEngine, gives no particle any acceleration; only stores the ranges.
 */
public class AccelerationParticleInitializer<T> extends BaseDoubleValueParticleInitializer<T> {
    public AccelerationParticleInitializer(final float pAccelerationX, final float pAccelerationY) {
        this(pAccelerationX, pAccelerationX, pAccelerationY, pAccelerationY);
    }

    public AccelerationParticleInitializer(final float pMinAccelerationX, final float pMaxAccelerationX,
                                           final float pMinAccelerationY, final float pMaxAccelerationY) {
        super(pMinAccelerationX, pMaxAccelerationX, pMinAccelerationY, pMaxAccelerationY);
    }
}
