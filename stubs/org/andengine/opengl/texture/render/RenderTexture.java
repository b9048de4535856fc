// Stand-in for AndEngine's RenderTexture. It renders nothing: init and destroy only mark it initialized or not,
// begin and end do nothing.
package org.andengine.opengl.texture.render;

import org.andengine.opengl.texture.PixelFormat;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class RenderTexture extends Texture {
    private boolean mInitialized;

    public RenderTexture(final TextureManager pTextureManager, final int pWidth, final int pHeight,
                         final PixelFormat pPixelFormat) {
        super(pTextureManager);
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public boolean isInitialized() {
        return this.mInitialized;
    }

    public void init(final GLState pGLState) {
        this.mInitialized = true;
    }

    /** Releases what init took. */
    public void destroy(final GLState pGLState) {
        this.mInitialized = false;
    }

    public void begin(final GLState pGLState, final boolean pFlipX, final boolean pFlipY, final Color pColor) {
    }

    public void end(final GLState pGLState) {
    }
}
