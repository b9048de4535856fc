// Stand-in for AndEngine's UncoloredSprite.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class UncoloredSprite extends Sprite {
    public UncoloredSprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
                           final VertexBufferObjectManager pVertexBufferObjectManager) {
        // Built as a plain Sprite here, whereas AndEngine's UncoloredSprite passes an uncolored
        // vertex buffer and shader.
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }
}
