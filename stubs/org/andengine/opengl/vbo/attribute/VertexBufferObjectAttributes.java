// Stand-in for AndEngine's VertexBufferObjectAttributes. The project only names the type.
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
}
