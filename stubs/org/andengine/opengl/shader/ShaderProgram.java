// Stand-in for AndEngine's ShaderProgram. Nothing is compiled: link, bind and unbind do nothing, and no uniform
// has a location.
package org.andengine.opengl.shader;

import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderProgram {
    protected int mProgramID = -1;

    public ShaderProgram(final String pVertexShaderSource, final String pFragmentShaderSource) {
    }

    protected void link(final GLState pGLState) throws ShaderProgramLinkException {
    }

    public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
    }

    public void unbind(final GLState pGLState) throws ShaderProgramException {
    }

    /** Always -1, GL's "no such uniform". */
    public int getUniformLocation(final String pUniformName) {
        return -1;
    }
}
