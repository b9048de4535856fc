// Stand-in for AndEngine's RectangleParticleEmitter: keeps its centre and size.
package org.andengine.entity.particle.emitter;

/**
 * Unlike AndEngine, it picks no spawn positions; it only stores the rectangle.
 */
public class RectangleParticleEmitter {
    private final float mCenterX;
    private final float mCenterY;
    private final float mWidth;
    private final float mHeight;

    public RectangleParticleEmitter(final float pCenterX, final float pCenterY, final float pWidth, final float pHeight) {
        this.mCenterX = pCenterX;
        this.mCenterY = pCenterY;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public float getCenterX() {
        return this.mCenterX;
    }

    public float getCenterY() {
        return this.mCenterY;
    }

    public float getWidth() {
        return this.mWidth;
    }

    public float getHeight() {
        return this.mHeight;
    }
}
