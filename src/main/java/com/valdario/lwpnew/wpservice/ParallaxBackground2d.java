package com.valdario.lwpnew.wpservice;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;

import java.util.ArrayList;

/**
 * A background of one colour with shapes that move with the parallax value: each shape is offset from where it
 * otherwise stands by the parallax value times its own factors.
 */
public class ParallaxBackground2d extends Background {
    final ArrayList<ParallaxBackground2dEntity> mParallaxEntities = new ArrayList<ParallaxBackground2dEntity>();
    float mParallaxValueX;
    float mParallaxValueY;

    public ParallaxBackground2d(float red, float green, float blue) {
        super(red, green, blue);
    }

    public void attachParallaxEntity(ParallaxBackground2dEntity parallaxEntity) {
        mParallaxEntities.add(parallaxEntity);
        parallaxEntity.applyParallaxValue(mParallaxValueX, mParallaxValueY);
    }

    public void setParallaxValue(float parallaxValueX, float parallaxValueY) {
        mParallaxValueX = parallaxValueX;
        mParallaxValueY = parallaxValueY;
        for (ParallaxBackground2dEntity parallaxEntity : mParallaxEntities) {
            parallaxEntity.applyParallaxValue(parallaxValueX, parallaxValueY);
        }
    }

    public static class ParallaxBackground2dEntity {
        final float mParallaxFactorX;
        final float mParallaxFactorY;
        final Entity mShape;
        /* the offset last applied to the shape, so that moves made by others (panning) are kept */
        float mOffsetX;
        float mOffsetY;

        public ParallaxBackground2dEntity(float parallaxFactorX, float parallaxFactorY, Entity shape) {
            mParallaxFactorX = parallaxFactorX;
            mParallaxFactorY = parallaxFactorY;
            mShape = shape;
        }

        void applyParallaxValue(float parallaxValueX, float parallaxValueY) {
            float offsetX = parallaxValueX * mParallaxFactorX;
            float offsetY = parallaxValueY * mParallaxFactorY;
            mShape.setPosition(mShape.getX() - mOffsetX + offsetX, mShape.getY() - mOffsetY + offsetY);
            mOffsetX = offsetX;
            mOffsetY = offsetY;
        }
    }
}
