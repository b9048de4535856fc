// Stand-in for AndEngine's ScaleParticleInitializer: keeps the scale range.
package org.andengine.entity.particle.initializer;

public class ScaleParticleInitializer<T> extends BaseSingleValueParticleInitializer<T> {
    public ScaleParticleInitializer(final float pMinScale, final float pMaxScale) {
        super(pMinScale, pMaxScale);
    }
}
