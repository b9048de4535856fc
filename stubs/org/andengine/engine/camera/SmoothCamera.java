// Stand-in for AndEngine's SmoothCamera: keeps its centre and the surface size. setCenter moves it at once.
package org.andengine.engine.camera;

public class SmoothCamera {
    private float mCenterX;
    private float mCenterY;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * The velocity and zoom limits are ignored in this stub. In AndEngine they bound how fast the
     * camera moves and zooms.
     */
    public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight,
                        final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
        this.mCenterX = pX + pWidth / 2;
        this.mCenterY = pY + pHeight / 2;
    }

    public float getCenterX() {
        return this.mCenterX;
    }

    public float getCenterY() {
        return this.mCenterY;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        this.mCenterX = pCenterX;
        this.mCenterY = pCenterY;
    }

    public int getSurfaceWidth() {
        return this.mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return this.mSurfaceHeight;
    }

    public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
        this.mSurfaceWidth = pSurfaceWidth;
        this.mSurfaceHeight = pSurfaceHeight;
    }
}
