// Stand-in for AndEngine's RotationParticleInitializer: keeps the rotation range.
package org.andengine.entity.particle.initializer;

/**
 * Unlike AndEngine, rotates no particle; only stores.
 */
public class RotationParticleInitializer<T> extends BaseSingleValueParticleInitializer<T> {
    public RotationParticleInitializer(final float pRotation) {
        this(pRotation, pRotation);
    }

    public RotationParticleInitializer(final float pMinRotation, final float pMaxRotation) {
        super(pMinRotation, pMaxRotation);
    }
}
