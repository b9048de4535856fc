// Stand-in for AndEngine's Texture: a texture of a known size that its TextureManager keeps once loaded.
// Nothing is uploaded.
package org.andengine.opengl.texture;

public abstract class Texture implements ITexture {
    private final TextureManager mTextureManager;
    protected int mWidth;
    protected int mHeight;

    protected Texture(final TextureManager pTextureManager) {
        this.mTextureManager = pTextureManager;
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
}
