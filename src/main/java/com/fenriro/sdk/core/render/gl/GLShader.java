package com.fenriro.sdk.core.render.gl;

import static android.opengl.GLES20.*;

import androidx.annotation.Keep;

import app.gl.GlErrorChecker;

import java.io.Closeable;

/**
 * Holder class for OpenGL shader program
 */
@Keep
public class GLShader implements Closeable {
    private static final GlErrorChecker logger = new GlErrorChecker("GLShaderProgram");
    private int mShaderProgramId;

    /**
     * Must run with the owning context current. The id is zeroed, so later calls skip deletion and
     * only check GL errors.
     */
    @Override
    public void close() {
        if (mShaderProgramId != 0) {
            glDeleteProgram(mShaderProgramId);

            mShaderProgramId = 0;
        }

        logger.checkGlError("close()");
    }

    /**
     * Get attribute location by name
     *
     * @param name attribute name
     */
    public int getAttributeLocation(String name) {
        // -1 is logged but still returned, so callers must check it before using it.
        int location = glGetAttribLocation(mShaderProgramId, name);

        if (location == -1) {
            logger.logError("Unknown attribute name: " + name);
        }

        return location;
    }

    /**
     * Get uniform location by name
     *
     * @param name uniform name
     */
    public int getUniformLocation(String name) {
        int location = glGetUniformLocation(mShaderProgramId, name);

        // GL ignores glUniform calls at location -1, so an unknown uniform is logged here and then
        // silently skipped by the setters.
        if (location == -1) {
            logger.logError("Unknown uniform name: " + name);
        }

        return location;
    }

    /**
     * Get OpenGL program identifier
     */
    public int getProgramId() {
        return mShaderProgramId;
    }

    /**
     * Set uniform float by location id
     *
     * @param location location id
     * @param value    float value
     */
    public void setUniform(int location, float value) {
        // Like every setter here, this writes to the program currently in use, not necessarily
        // this one, so use() must come first.
        glUniform1f(location, value);
    }

    /**
     * Set uniform mat4 by location id
     *
     * @param location location id
     * @param vector   matrix
     * @param offset   offset in vector
     */
    public void setUniformMat4(int location, float[] vector, int offset) {
        glUniformMatrix4fv(location, 1, false, vector, offset);
    }

    /**
     * Set uniform texture by location id
     *
     * @param location      location id
     * @param textureId     texture identifier
     * @param textureLayout texture unit number (0 to 31)
     */
    public void setUniformTexture(int location, int textureId, int textureLayout) {
        // GL_TEXTURE0 + n names a valid unit only for n in 0..31.
        if (textureLayout < 0 || textureLayout > 31) {
            logger.logFatal("The textureUnitNumber should be from 0 to 31. Value: " + textureLayout);

            throw new RuntimeException();
        }

        // Leaves this unit active and the texture bound on it after the call.
        glActiveTexture(GL_TEXTURE0 + textureLayout);
        glBindTexture(GL_TEXTURE_2D, textureId);
        // The sampler receives the unit index, not the texture id.
        glUniform1i(location, textureLayout);
    }

    /**
     * Set uniform vec2 by location id
     *
     * @param location location id
     * @param vector   vector
     * @param offset   offset in vector
     */
    public void setUniformVec2(int location, float[] vector, int offset) {
        glUniform2fv(location, 1, vector, offset);
    }

    /**
     * Set uniform vec2 by location id
     *
     * @param location location id
     * @param value0   value0
     * @param value1   value1
     */
    public void setUniformVec2(int location, float value0, float value1) {
        glUniform2f(location, value0, value1);
    }

    /**
     * Set uniform vec3 by location id
     *
     * @param location location id
     * @param vector   vector
     * @param offset   offset in vector
     */
    public void setUniformVec3(int location, float[] vector, int offset) {
        glUniform3fv(location, 1, vector, offset);
    }

    /**
     * Set uniform vec4 by location id
     *
     * @param location location id
     * @param vector   vector
     * @param offset   offset in vector
     */
    public void setUniformVec4(int location, float[] vector, int offset) {
        glUniform4fv(location, 1, vector, offset);
    }

    /**
     * Clean shader program environment. Will set id 0
     */
    public static void unuse() {
        glUseProgram(0);
    }

    /**
     * Construct Shader program
     *
     * @param vertex   GLSL code of vertex shader program
     * @param fragment GLSL code of fragment shader program
     */
    public GLShader(String vertex, String fragment) {
        // A failed compile throws before linking, so linking always gets two compiled shader
        // objects.
        int vertexShaderId = compileShaderObject(vertex, GL_VERTEX_SHADER);
        int fragmentShaderId = 0;
        try {
            fragmentShaderId = compileShaderObject(fragment, GL_FRAGMENT_SHADER);
            mShaderProgramId = linkShaderProgram(vertexShaderId, fragmentShaderId);
        } finally {
            // The shaders were already detached inside linkShaderProgram, or the program was
            // deleted, so deleting them frees them at once. The linked program does not need them.
            if (vertexShaderId != 0) {
                glDeleteShader(vertexShaderId);
            }

            if (fragmentShaderId != 0) {
                glDeleteShader(fragmentShaderId);
            }
        }

        if (mShaderProgramId == 0) {
            logger.logFatal("Unable to load shader program.");

            throw new RuntimeException();
        }
    }

    /**
     * Compile shader object
     *
     * @param shaderCode    GLSL shader code
     * @param shaderObjType GL shader object type constant
     * @return GL shader object ID
     */
    private int compileShaderObject(String shaderCode, int shaderObjType) {
        // Throws when creation or compilation fails. A failed shader object is deleted first, and
        // its info log goes into the exception message.
        int shaderObjId = glCreateShader(shaderObjType);

        if (shaderObjId == 0) {
            logger.logFatal("Unable to create shader object.");

            throw new RuntimeException();
        }

        glShaderSource(shaderObjId, shaderCode);
        glCompileShader(shaderObjId);

        final int[] compileStatus = new int[1];
        glGetShaderiv(shaderObjId, GL_COMPILE_STATUS, compileStatus, 0);

        if (compileStatus[0] == 0) {
            String errorLog = glGetShaderInfoLog(shaderObjId);

            glDeleteShader(shaderObjId);

            throw new RuntimeException("Shader object compilation error: " + errorLog);
        }

        logger.checkGlError("compileShaderObject(...)");

        return shaderObjId;
    }

    /**
     * Making shader program
     *
     * @param vertexShaderId   vertex shader object ID
     * @param fragmentShaderId fragment shader object ID
     * @return shader program ID
     */
    private int linkShaderProgram(int vertexShaderId, int fragmentShaderId) {
        int programId = glCreateProgram();

        if (programId == 0) {
            logger.logFatal("Unable to create shader program.");

            throw new RuntimeException();
        }

        glAttachShader(programId, vertexShaderId);
        glAttachShader(programId, fragmentShaderId);
        glLinkProgram(programId);

        final int[] linkStatus = new int[1];
        glGetProgramiv(programId, GL_LINK_STATUS, linkStatus, 0);

        if (linkStatus[0] == 0) {
            String errorLog = glGetProgramInfoLog(programId);

            glDeleteProgram(programId);
            logger.logFatal("Link shader error: " + errorLog);

            throw new RuntimeException();
        }

        // Validation checks the program against the current GL state, so a program that links can
        // still be rejected here.
        glValidateProgram(programId);
        // Reuses linkStatus to hold the validate status.
        glGetProgramiv(programId, GL_VALIDATE_STATUS, linkStatus, 0);

        if (linkStatus[0] == 0) {
            glDeleteProgram(programId);
            logger.logFatal("Validate shader program error.");

            throw new RuntimeException();
        }

        // Detaching lets the caller's glDeleteShader free the shader objects right away.
        glDetachShader(programId, vertexShaderId);
        glDetachShader(programId, fragmentShaderId);

        logger.checkGlError("linkShaderProgram(...)");

        return programId;
    }

    public void use() {
        glUseProgram(mShaderProgramId);
    }
}
