// Stand-in for AndEngine's ShaderProgramManager: keeps the shader programs that were loaded.
package org.andengine.opengl.shader;

import java.util.ArrayList;
import java.util.List;

public class ShaderProgramManager {
    private final List<ShaderProgram> mShaderProgramsLoaded = new ArrayList<ShaderProgram>();

    public void loadShaderProgram(final ShaderProgram pShaderProgram) {
        if (!this.mShaderProgramsLoaded.contains(pShaderProgram)) {
            this.mShaderProgramsLoaded.add(pShaderProgram);
        }
    }

    public boolean isShaderProgramLoaded(final ShaderProgram pShaderProgram) {
        return this.mShaderProgramsLoaded.contains(pShaderProgram);
    }
}
