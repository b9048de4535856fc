// Stand-in for AndEngine's BatchedPseudoSpriteParticleSystem: keeps its emitter, rates, maximum, texture region,
// blend function, initializers and modifiers. It spawns and draws no particles.
package org.andengine.entity.particle;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BatchedPseudoSpriteParticleSystem extends Entity {
    private final RectangleParticleEmitter mParticleEmitter;
    private final float mRateMinimum;
    private final float mRateMaximum;
    private final int mParticlesMaximum;
    private final ITextureRegion mTextureRegion;
    private int mBlendFunctionSource = GLES20.GL_SRC_ALPHA;
    private int mBlendFunctionDestination = GLES20.GL_ONE_MINUS_SRC_ALPHA;
    private final List<IParticleInitializer<Entity>> mParticleInitializers = new ArrayList<IParticleInitializer<Entity>>();
    private final List<IParticleModifier<Entity>> mParticleModifiers = new ArrayList<IParticleModifier<Entity>>();

    /**
     * The vertex buffer object manager is ignored here, whereas AndEngine builds the sprite batch
     * with it; the rates and maximum are only stored, and nothing reads them to spawn particles.
     */
    public BatchedPseudoSpriteParticleSystem(final RectangleParticleEmitter pParticleEmitter, final float pRateMinimum,
                                             final float pRateMaximum, final int pParticlesMaximum,
                                             final ITextureRegion pTextureRegion,
                                             final VertexBufferObjectManager pVertexBufferObjectManager) {
        this.mParticleEmitter = pParticleEmitter;
        this.mRateMinimum = pRateMinimum;
        this.mRateMaximum = pRateMaximum;
        this.mParticlesMaximum = pParticlesMaximum;
        this.mTextureRegion = pTextureRegion;
    }

    public RectangleParticleEmitter getParticleEmitter() {
        return this.mParticleEmitter;
    }

    public float getRateMinimum() {
        return this.mRateMinimum;
    }

    public float getRateMaximum() {
        return this.mRateMaximum;
    }

    public int getParticlesMaximum() {
        return this.mParticlesMaximum;
    }

    public ITextureRegion getTextureRegion() {
        return this.mTextureRegion;
    }

    public int getBlendFunctionSource() {
        return this.mBlendFunctionSource;
    }

    public int getBlendFunctionDestination() {
        return this.mBlendFunctionDestination;
    }

    public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
        this.mBlendFunctionSource = pBlendFunctionSource;
        this.mBlendFunctionDestination = pBlendFunctionDestination;
    }

    /** Like AndEngine, stores what it is given, null included. */
    public void addParticleInitializer(final IParticleInitializer<Entity> pParticleInitializer) {
        this.mParticleInitializers.add(pParticleInitializer);
    }

    public void removeParticleInitializer(final IParticleInitializer<Entity> pParticleInitializer) {
        this.mParticleInitializers.remove(pParticleInitializer);
    }

    public List<IParticleInitializer<Entity>> getParticleInitializers() {
        return Collections.unmodifiableList(this.mParticleInitializers);
    }

    public void addParticleModifier(final IParticleModifier<Entity> pParticleModifier) {
        this.mParticleModifiers.add(pParticleModifier);
    }

    public List<IParticleModifier<Entity>> getParticleModifiers() {
        return Collections.unmodifiableList(this.mParticleModifiers);
    }
}
