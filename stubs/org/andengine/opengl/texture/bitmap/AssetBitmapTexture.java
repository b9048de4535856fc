// Stand-in for AndEngine's AssetBitmapTexture: opens the asset and reads its size, so a missing asset throws
// IOException as on a device. Nothing is decoded or uploaded.
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class AssetBitmapTexture extends Texture {
    private final String mAssetPath;

    public AssetBitmapTexture(final TextureManager pTextureManager, final AssetManager pAssetManager,
                              final String pAssetPath, final TextureOptions pTextureOptions) throws IOException {
        super(pTextureManager);
        this.mAssetPath = pAssetPath;
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        this.mWidth = bounds.outWidth;
        this.mHeight = bounds.outHeight;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
    }
}
