// Stand-in for AndEngine's AssetBitmapTextureAtlasSource: opens the asset and reads its size.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.res.AssetManager;

public class AssetBitmapTextureAtlasSource extends ImageSource {

    private AssetBitmapTextureAtlasSource(final AssetManager pAssetManager, final String pAssetPath) {
        super(pAssetPath, () -> pAssetManager.open(pAssetPath));
    }

    public static AssetBitmapTextureAtlasSource create(final AssetManager pAssetManager, final String pAssetPath) {
        return new AssetBitmapTextureAtlasSource(pAssetManager, pAssetPath);
    }
}
