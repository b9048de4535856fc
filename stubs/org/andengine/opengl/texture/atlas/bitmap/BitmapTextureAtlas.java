// Stand-in for AndEngine's BitmapTextureAtlas: keeps its size and the sources placed on it, and refuses a source
// that does not fit, as AndEngine does. Nothing is uploaded.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas implements ITexture {
    private final TextureManager mTextureManager;
    private final int mWidth;
    private final int mHeight;
    private final List<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
                              final TextureOptions pTextureOptions) {
        this.mTextureManager = pTextureManager;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    @Override
    public int getWidth() {
        return this.mWidth;
    }

    @Override
    public int getHeight() {
        return this.mHeight;
    }

    @Override
    public void load() {
        this.mTextureManager.loadTexture(this);
    }

    public void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource, final int pTextureX,
                                      final int pTextureY) throws IllegalArgumentException {
        if (pTextureX < 0) {
            throw new IllegalArgumentException("Illegal negative pTextureX supplied: '" + pTextureX + "'");
        } else if (pTextureY < 0) {
            throw new IllegalArgumentException("Illegal negative pTextureY supplied: '" + pTextureY + "'");
        } else if (pTextureX + pTextureAtlasSource.getTextureWidth() > this.mWidth
                || pTextureY + pTextureAtlasSource.getTextureHeight() > this.mHeight) {
            throw new IllegalArgumentException("Supplied pTextureAtlasSource must not exceed bounds of Texture.");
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
