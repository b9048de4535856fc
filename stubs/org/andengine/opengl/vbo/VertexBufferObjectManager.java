// Stand-in for AndEngine's VertexBufferObjectManager. The stand-in makes no vertex buffers.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
