// Stand-in for AndEngine's GLState. It holds no GL state: the matrix calls do nothing.
package org.andengine.opengl.util;

public class GLState {
    private final float[] mModelViewProjectionGLMatrix = new float[16];

    public float[] getModelViewProjectionGLMatrix() {
        return this.mModelViewProjectionGLMatrix;
    }

    public void pushProjectionGLMatrix() {
    }

    public void popProjectionGLMatrix() {
    }

    public void orthoProjectionGLMatrixf(final float pLeft, final float pRight, final float pBottom, final float pTop,
                                         final float pZNear, final float pZFar) {
    }
}
