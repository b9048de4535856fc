// Stand-in for AndEngine's FileBitmapTextureAtlasSource: opens the file and reads its size.
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.io.File;
import java.io.FileInputStream;

public class FileBitmapTextureAtlasSource extends ImageSource {

    private FileBitmapTextureAtlasSource(final File pFile) {
        super(pFile.toString(), () -> new FileInputStream(pFile));
    }

    public static FileBitmapTextureAtlasSource create(final File pFile) {
        return new FileBitmapTextureAtlasSource(pFile);
    }
}
