// Stand-in for AndEngine's AssetBitmapTexture: opens the asset and reads its size, so a missing asset throws
// IOException as on a device. Nothing is decoded or uploaded.
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class AssetBitmapTexture implements ITexture {
    private final TextureManager mTextureManager;
    private final String mAssetPath;
    private final int mWidth;
    private final int mHeight;

    public AssetBitmapTexture(final TextureManager pTextureManager, final AssetManager pAssetManager,
                              final String pAssetPath, final TextureOptions pTextureOptions) throws IOException {
        this.mTextureManager = pTextureManager;
        this.mAssetPath = pAssetPath;
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, decodeOptions);
        }
        this.mWidth = decodeOptions.outWidth;
        this.mHeight = decodeOptions.outHeight;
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

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
    }
}
