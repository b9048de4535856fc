// Stand-in for AndEngine's TextureRegionFactory.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
    private TextureRegionFactory() {
    }

    /** The region covering the whole texture. A null texture fails as in AndEngine. */
    public static ITextureRegion extractFromTexture(final ITexture pTexture) {
        return new TextureRegion(pTexture, 0, 0, pTexture.getWidth(), pTexture.getHeight());
    }
}
