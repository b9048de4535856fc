// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: places a source on an atlas and returns its region.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    private BitmapTextureAtlasTextureRegionFactory() {
    }

    public static String getAssetBasePath() {
        return sAssetBasePath;
    }

    /**
     * This accepts any string, but AndEngine throws IllegalStateException unless the path is empty
     * or ends in a slash; here a base of gfx and asset a.png give gfxa.png.
     */
    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static ITextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
                                                 final String pAssetPath, final int pTextureX, final int pTextureY) {
        final IBitmapTextureAtlasSource source =
                AssetBitmapTextureAtlasSource.create(pContext.getAssets(), sAssetBasePath + pAssetPath);
        return createFromSource(pBitmapTextureAtlas, source, pTextureX, pTextureY);
    }

    public static ITextureRegion createFromSource(final BitmapTextureAtlas pBitmapTextureAtlas,
                                                  final IBitmapTextureAtlasSource pBitmapTextureAtlasSource,
                                                  final int pTextureX, final int pTextureY) {
        pBitmapTextureAtlas.addTextureAtlasSource(pBitmapTextureAtlasSource, pTextureX, pTextureY);
        return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY,
                pBitmapTextureAtlasSource.getTextureWidth(), pBitmapTextureAtlasSource.getTextureHeight());
    }
}
