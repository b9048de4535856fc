// Stand-in for AndEngine's AssetBitmapTextureAtlasSource: opens the asset and reads its size. Like AndEngine, a
// missing asset is logged and gives a 0x0 source; the device fails later, when the atlas is uploaded.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private final String mAssetPath;
    private final int mWidth;
    private final int mHeight;

    private AssetBitmapTextureAtlasSource(final String pAssetPath, final int pWidth, final int pHeight) {
        this.mAssetPath = pAssetPath;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public static AssetBitmapTextureAtlasSource create(final AssetManager pAssetManager, final String pAssetPath) {
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, decodeOptions);
        } catch (final IOException e) {
            Log.e("AndEngine", "Failed loading Bitmap in AssetBitmapTextureAtlasSource. AssetPath: " + pAssetPath, e);
        }
        return new AssetBitmapTextureAtlasSource(pAssetPath, decodeOptions.outWidth, decodeOptions.outHeight);
    }

    @Override
    public int getTextureWidth() {
        return this.mWidth;
    }

    @Override
    public int getTextureHeight() {
        return this.mHeight;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
    }
}
