// Stand-in for AndEngine's ITexture.
package org.andengine.opengl.texture;

public interface ITexture {
    int getWidth();

    int getHeight();

    /** Registers the texture with its TextureManager. Nothing is uploaded. */
    void load();
}
