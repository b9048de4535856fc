// Stand-in for AndEngine's TextureManager: keeps the textures that were loaded.
package org.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

public class TextureManager {
    private final List<ITexture> mTexturesLoaded = new ArrayList<ITexture>();

    /** Returns false when the texture was already loaded. */
    public boolean loadTexture(final ITexture pTexture) {
        if (this.mTexturesLoaded.contains(pTexture)) {
            return false;
        }
        this.mTexturesLoaded.add(pTexture);
        return true;
    }

    public boolean isTextureLoaded(final ITexture pTexture) {
        return this.mTexturesLoaded.contains(pTexture);
    }
}
