// Stand-in for AndEngine's RenderOptions.
package org.andengine.engine.options;

public class RenderOptions {
    private boolean mDithering;

    public boolean isDithering() {
        return this.mDithering;
    }

    public void setDithering(final boolean pDithering) {
        this.mDithering = pDithering;
    }
}
