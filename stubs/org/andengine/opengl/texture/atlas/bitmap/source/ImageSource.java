// Part of the AndEngine stand-in: an atlas source that knows the size of its image, read from the image without
// decoding it. As in AndEngine, a missing image is logged and gives a 0x0 source; a device fails later, when the
// atlas is uploaded.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

abstract class ImageSource implements IBitmapTextureAtlasSource {
    interface Opener {
        InputStream open() throws IOException;
    }

    private final String mName;
    private final BitmapFactory.Options mBounds = new BitmapFactory.Options();

    ImageSource(final String pName, final Opener pOpener) {
        this.mName = pName;
        this.mBounds.inJustDecodeBounds = true;
        try (InputStream in = pOpener.open()) {
            BitmapFactory.decodeStream(in, null, this.mBounds);
        } catch (final IOException e) {
            Log.e("AndEngine", "Can't read " + pName, e);
        }
    }

    @Override
    public int getTextureWidth() {
        return this.mBounds.outWidth;
    }

    @Override
    public int getTextureHeight() {
        return this.mBounds.outHeight;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + this.mName + ")";
    }
}
