// Stand-in for AndEngine's VelocityParticleInitializer: value = x velocity range, value B = y velocity range.
package org.andengine.entity.particle.initializer;

public class VelocityParticleInitializer<T> extends BaseDoubleValueParticleInitializer<T> {
    public VelocityParticleInitializer(final float pVelocity) {
        this(pVelocity, pVelocity, pVelocity, pVelocity);
    }

    public VelocityParticleInitializer(final float pMinVelocityX, final float pMaxVelocityX,
                                       final float pMinVelocityY, final float pMaxVelocityY) {
        super(pMinVelocityX, pMaxVelocityX, pMinVelocityY, pMaxVelocityY);
    }
}
