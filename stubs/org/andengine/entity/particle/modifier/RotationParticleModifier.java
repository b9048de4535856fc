// Stand-in for AndEngine's RotationParticleModifier.
package org.andengine.entity.particle.modifier;

/**
 * Unlike AndEngine, turns no particle.
 */
public class RotationParticleModifier<T> extends BaseSingleValueSpanParticleModifier<T> {
    public RotationParticleModifier(final float pFromTime, final float pToTime,
                                    final float pFromRotation, final float pToRotation) {
        super(pFromTime, pToTime, pFromRotation, pToRotation);
    }
}
