// Stand-in for AndEngine's Sprite: an entity with a texture region and a shader program. It draws nothing.
package org.andengine.entity.sprite;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.Entity;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
    private final ITextureRegion mTextureRegion;
    /**
     * This is null until set, unlike AndEngine, which gives each sprite a default shader.
     */
    private ShaderProgram mShaderProgram;

    /**
     * The buffer manager is ignored.
     */
    public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
                  final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY);
        this.mTextureRegion = pTextureRegion;
    }

    public ITextureRegion getTextureRegion() {
        return this.mTextureRegion;
    }

    public ShaderProgram getShaderProgram() {
        return this.mShaderProgram;
    }

    public void setShaderProgram(final ShaderProgram pShaderProgram) {
        this.mShaderProgram = pShaderProgram;
    }

    /** Draws nothing. */
    public void onDraw(final GLState pGLState, final SmoothCamera pCamera) {
    }
}
