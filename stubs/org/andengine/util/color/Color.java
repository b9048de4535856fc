// Stand-in for AndEngine's Color.
package org.andengine.util.color;

public class Color {
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    /**
     * Channels are final in this stub, unlike AndEngine's Color, whose setters change them in
     * place.
     */
    private final float mRed;
    private final float mGreen;
    private final float mBlue;
    private final float mAlpha;

    public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        this.mRed = pRed;
        this.mGreen = pGreen;
        this.mBlue = pBlue;
        this.mAlpha = pAlpha;
    }

    public float getRed() {
        return this.mRed;
    }

    public float getGreen() {
        return this.mGreen;
    }

    public float getBlue() {
        return this.mBlue;
    }

    public float getAlpha() {
        return this.mAlpha;
    }
}
