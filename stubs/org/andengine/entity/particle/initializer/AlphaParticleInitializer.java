// Stand-in for AndEngine's AlphaParticleInitializer: keeps the alpha range.
package org.andengine.entity.particle.initializer;

public class AlphaParticleInitializer<T> extends BaseSingleValueParticleInitializer<T> {
    public AlphaParticleInitializer(final float pMinAlpha, final float pMaxAlpha) {
        super(pMinAlpha, pMaxAlpha);
    }
}
