// Stand-in for AndEngine's Entity: keeps its parent, children, position and scale.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AndEngine, the stored position and scale feed no transformation or drawing, and
 * attachChild and detachChild call no onAttached or onDetached hook on the child.
 */
public class Entity {
    private Entity mParent;
    private final List<Entity> mChildren = new ArrayList<Entity>();
    private float mX;
    private float mY;
    private float mScaleX = 1;
    private float mScaleY = 1;

    public Entity() {
    }

    public Entity(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public Entity getParent() {
        return this.mParent;
    }

    /** Like AndEngine, refuses an entity that is already attached somewhere. */
    public void attachChild(final Entity pEntity) throws IllegalStateException {
        if (pEntity.mParent != null) {
            throw new IllegalStateException(pEntity.getClass().getSimpleName() + " is attached already");
        }
        this.mChildren.add(pEntity);
        pEntity.mParent = this;
    }

    public boolean detachChild(final Entity pEntity) {
        if (pEntity == null || !this.mChildren.remove(pEntity)) {
            return false;
        }
        pEntity.mParent = null;
        return true;
    }

    public int getChildCount() {
        return this.mChildren.size();
    }

    public Entity getChildByIndex(final int pIndex) {
        return this.mChildren.get(pIndex);
    }

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }

    public void setX(final float pX) {
        this.mX = pX;
    }

    public void setPosition(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public float getScaleX() {
        return this.mScaleX;
    }

    public float getScaleY() {
        return this.mScaleY;
    }

    public void setScale(final float pScale) {
        this.mScaleX = pScale;
        this.mScaleY = pScale;
    }

    public void setScaleX(final float pScaleX) {
        this.mScaleX = pScaleX;
    }

    public void setScaleY(final float pScaleY) {
        this.mScaleY = pScaleY;
    }
}
