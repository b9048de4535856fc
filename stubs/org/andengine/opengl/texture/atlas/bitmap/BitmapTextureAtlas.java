// Stand-in for AndEngine's BitmapTextureAtlas: keeps the sources placed on it, and refuses a source that does not
// fit on it, as AndEngine does. Nothing is uploaded.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas extends Texture {
    private final List<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();

    /**
     * The texture options are ignored.
     */
    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
                              final TextureOptions pTextureOptions) {
        super(pTextureManager);
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource, final int pTextureX,
                                      final int pTextureY) {
        // Only the far edges are checked; AndEngine also refuses a negative x or y.
        if (pTextureX + pTextureAtlasSource.getTextureWidth() > this.mWidth
                || pTextureY + pTextureAtlasSource.getTextureHeight() > this.mHeight) {
            throw new IllegalArgumentException(pTextureAtlasSource + " does not fit on a "
                    + this.mWidth + "x" + this.mHeight + " atlas");
        }
        this.mTextureAtlasSources.add(pTextureAtlasSource);
    }

    public List<IBitmapTextureAtlasSource> getTextureAtlasSources() {
        return Collections.unmodifiableList(this.mTextureAtlasSources);
    }

    public void clearTextureAtlasSources() {
        this.mTextureAtlasSources.clear();
    }
}
