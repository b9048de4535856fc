// Stand-in for AndEngine's FileBitmapTextureAtlasSource: opens the file and reads its size. Like AndEngine, a
// missing file is logged and gives a 0x0 source; the device fails later, when the atlas is uploaded.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private final File mFile;
    private final int mWidth;
    private final int mHeight;

    private FileBitmapTextureAtlasSource(final File pFile, final int pWidth, final int pHeight) {
        this.mFile = pFile;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public static FileBitmapTextureAtlasSource create(final File pFile) {
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(pFile)) {
            BitmapFactory.decodeStream(in, null, decodeOptions);
        } catch (final IOException e) {
            Log.e("AndEngine", "Failed loading Bitmap in FileBitmapTextureAtlasSource. File: " + pFile, e);
        }
        return new FileBitmapTextureAtlasSource(pFile, decodeOptions.outWidth, decodeOptions.outHeight);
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
        return this.getClass().getSimpleName() + "(" + this.mFile + ")";
    }
}
