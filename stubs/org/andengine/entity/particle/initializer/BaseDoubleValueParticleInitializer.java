// Stand-in for AndEngine's BaseDoubleValueParticleInitializer: keeps an x range (value) and a y range (value B).
package org.andengine.entity.particle.initializer;

public abstract class BaseDoubleValueParticleInitializer<T> extends BaseSingleValueParticleInitializer<T> {
    private final float mMinValueB;
    private final float mMaxValueB;

    public BaseDoubleValueParticleInitializer(final float pMinValueA, final float pMaxValueA,
                                              final float pMinValueB, final float pMaxValueB) {
        super(pMinValueA, pMaxValueA);
        this.mMinValueB = pMinValueB;
        this.mMaxValueB = pMaxValueB;
    }

    public float getMinValueB() {
        return this.mMinValueB;
    }

    public float getMaxValueB() {
        return this.mMaxValueB;
    }
}
