// Stand-in for AndEngine's ShaderProgramConstants (the names and locations AndEngine uses).
package org.andengine.opengl.shader.constants;

public class ShaderProgramConstants {
    public static final int ATTRIBUTE_POSITION_LOCATION = 0;
    public static final int ATTRIBUTE_COLOR_LOCATION = 1;
    public static final int ATTRIBUTE_TEXTURECOORDINATES_LOCATION = 3;

    public static final String ATTRIBUTE_POSITION = "a_position";
    public static final String ATTRIBUTE_TEXTURECOORDINATES = "a_textureCoordinates";

    public static final String UNIFORM_MODELVIEWPROJECTIONMATRIX = "u_modelViewProjectionMatrix";
    public static final String UNIFORM_TEXTURE_0 = "u_texture_0";

    private ShaderProgramConstants() {
    }
}
