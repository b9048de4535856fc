/*
 * Draws a texture with a ring-shaped ripple distortion spreading from a point, as an AndEngine
 * shader program shared through one lazily created instance. link fixes the attribute slots, links
 * the program, then stores each uniform location in static fields. bind reads those fields on
 * every draw and fills them from WaterRippleEffect.Instance: its shockwave time, its camera's
 * surface size and the centre coordinates. link must have run before bind, since every location
 * stays -1 until then; bind turns off the colour attribute array and unbind turns it back on.
 */
package com.valdario.lwpnew.wpservice;

import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

/**
 * The fragment shader samples at gl_FragCoord/resolution, so the texture is addressed in screen
 * space, shifted along the direction away from cords by sin(distance/30 - time*10)/300. The y term
 * subtracts resolution.y - cords.y, mirroring cords.y against gl_FragCoord's bottom-up axis. For
 * example, a pixel 30 units from the centre at time 0 gets sin(1)/300, about 0.0028 of the texture
 * width and height.
 */
public class ShockwaveShaderProgram extends ShaderProgram {

    // ===========================================================
    // Constants
    // ===========================================================

    public static final String FRAGMENTSHADER =
                    "precision highp float;\n" +
                    "uniform float time;\n" +
                    "uniform vec2 resolution;\n" +
                    "uniform vec2 cords;\n" +
                    "uniform sampler2D u_texture_0;\n" +
                    "varying mediump vec2 v_textureCoordinates;\n" +
                    "void main(void)\n" +
                    "{\n" +
                    "vec2 halfres = resolution.xy/2.0;\n" +
                    "vec2 cPos = gl_FragCoord.xy;\n" +
                    "cPos.x -= cords.x;\n" +
                    "cPos.y -= resolution.y - cords.y;\n" +
                    "float cLength = length(cPos);\n" +
                    "vec2 uv = gl_FragCoord.xy/resolution.xy+(cPos/cLength)*sin(cLength/30.0-time*10.0)/300.0;\n" +
                    "vec3 col = texture2D(u_texture_0,uv).xyz;\n" +
                    "gl_FragColor = vec4(col,1.0);\n" +
                    "}\n" ;

    // ===========================================================
    // Fields
    // ===========================================================

    public static int sUniformModelViewPositionMatrixLocation = -1;
    /**
     * Locations are static so bind can read them after link; -1 is the value before link fills
     * them.
     */
    public static int sUniformTexture0Location = -1;
    public static int sUniformTimeLocation = -1;
    public static int sUniformResolution = -1;
    public static int sUniformCords = -1;



    private static ShockwaveShaderProgram instance;

    public static ShockwaveShaderProgram getInstance() {
        if(instance == null) {
            instance = new ShockwaveShaderProgram();
        }
        return instance;
    }

    /**
     * The vertex shader only transforms a_position and passes the texture coordinates through.
     */
    private ShockwaveShaderProgram() {

        super("uniform mat4 u_modelViewProjectionMatrix;\n" +
                    "attribute vec4 a_position;\n" +
                    "attribute vec2 a_textureCoordinates;\n" +
                    "varying vec2 v_textureCoordinates;\n" +
                    "void main() {\n" +
                    "\tv_textureCoordinates = a_textureCoordinates;\n" +
                    "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" +
                    "}", FRAGMENTSHADER);

    }

    @Override
    protected void link(final GLState pGLState) throws ShaderProgramLinkException {
        // Attribute locations take effect only when set before the program is linked, so these
        // calls come before super.link.
        GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, ShaderProgramConstants.ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES);

        super.link(pGLState);

        // Uniform locations exist only once linking has succeeded, hence the lookups after
        // super.link.
        ShockwaveShaderProgram.sUniformModelViewPositionMatrixLocation = this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX);
        ShockwaveShaderProgram.sUniformTexture0Location = this.getUniformLocation(ShaderProgramConstants.UNIFORM_TEXTURE_0);
        ShockwaveShaderProgram.sUniformResolution = this.getUniformLocation("resolution");
        ShockwaveShaderProgram.sUniformTimeLocation = this.getUniformLocation("time");
        ShockwaveShaderProgram.sUniformCords= this.getUniformLocation("cords");

    }

    @Override
    public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {

        // The shaders declare no colour attribute, so its array is switched off for this draw and
        // restored in unbind.
        GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

        super.bind(pGLState, pVertexBufferObjectAttributes);

        GLES20.glUniformMatrix4fv(ShockwaveShaderProgram.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
        // The sampler reads texture unit 0.
        GLES20.glUniform1i(ShockwaveShaderProgram.sUniformTexture0Location, 0);
        // Time is read fresh on each bind, so the ripple moves forward as mShockwaveTime changes
        // between frames.
        GLES20.glUniform1f(ShockwaveShaderProgram.sUniformTimeLocation, WaterRippleEffect.Instance.mShockwaveTime);
        GLES20.glUniform2f(ShockwaveShaderProgram.sUniformResolution, WaterRippleEffect.Instance.sCamera.getSurfaceWidth(),WaterRippleEffect.Instance.sCamera.getSurfaceHeight());
        GLES20.glUniform2f(ShockwaveShaderProgram.sUniformCords, WaterRippleEffect.Instance.cordX,WaterRippleEffect.Instance.cordY);

    }

    @Override
    public void unbind(final GLState pGLState) throws ShaderProgramException {
        // Turns the colour array back on so later shader programs that use colour find it enabled.
        GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

        super.unbind(pGLState);
    }
}
