// Stand-in for AndEngine's AlphaParticleModifier.
package org.andengine.entity.particle.modifier;

/**
 * Unlike AndEngine, fades no particle.
 */
public class AlphaParticleModifier<T> extends BaseSingleValueSpanParticleModifier<T> {
    public AlphaParticleModifier(final float pFromTime, final float pToTime, final float pFromAlpha, final float pToAlpha) {
        super(pFromTime, pToTime, pFromAlpha, pToAlpha);
    }
}
