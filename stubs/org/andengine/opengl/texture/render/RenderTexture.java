// Stand-in for AndEngine's RenderTexture. It renders nothing: init, begin and end do nothing.
package org.andengine.opengl.texture.render;

import org.andengine.opengl.texture.PixelFormat;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class RenderTexture extends Texture {

    public RenderTexture(final TextureManager pTextureManager, final int pWidth, final int pHeight,
                         final PixelFormat pPixelFormat) {
        super(pTextureManager);
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public void init(final GLState pGLState) {
    }

    public void begin(final GLState pGLState, final boolean pFlipX, final boolean pFlipY, final Color pColor) {
    }

    public void end(final GLState pGLState) {
    }
}
