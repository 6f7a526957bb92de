/*
 * Compiles GLES 2.0 shaders and links them into programs. Failure is signalled by returning 0, and
 * any object that failed is deleted first. Both methods need a current GL context on the calling
 * thread.
 */
package app.render;

import android.opengl.GLES20;

import app.gl.GlCall;
import logging.LogLevel;
import logging.Logger2;

public abstract class GlShaders {

    /**
     * Returns the new shader id when GL_COMPILE_STATUS is nonzero; otherwise it deletes the shader
     * and returns 0, so callers must test for 0.
     */
    public static int compileShader(int shaderType, String source) {
        int shaderId = GLES20.glCreateShader(shaderType);
        GlCall.checkGlError();
        GLES20.glShaderSource(shaderId, source);
        GLES20.glCompileShader(shaderId);
        int[] shaderStatus = new int[1];

        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS,shaderStatus,0);

        if(shaderStatus[0] != 0){
            return shaderId;
        }
        else{
            GlCall.deleteShader(shaderId);
            return 0;
        }
    }

    /**
     * Attaches both shaders, links, then validates. A zero link or validate status deletes the
     * program and returns 0. Validation reflects the GL state current at the call, and the shaders
     * are left for the caller to manage.
     */
    public static int linkProgram(int fragmentHandle, int vertexHandle) {
        int programHandle = GLES20.glCreateProgram();
        GlCall.checkGlError();
        int[] shaderStatus1 = new int[1];
        GLES20.glAttachShader(programHandle, fragmentHandle);
        GlCall.checkGlError();
        GLES20.glAttachShader(programHandle, vertexHandle);
        GlCall.checkGlError();
        GLES20.glLinkProgram(programHandle);
        GlCall.checkGlError();
        GLES20.glGetProgramiv(programHandle,GLES20.GL_LINK_STATUS,shaderStatus1,0);
        GlCall.checkGlError();
        if(shaderStatus1[0] == 0) {
            GLES20.glDeleteProgram(programHandle);
            GlCall.checkGlError();
            return 0;
        } else {
            GLES20.glValidateProgram(programHandle);
            GlCall.checkGlError();
            GLES20.glGetProgramiv(programHandle, GLES20.GL_VALIDATE_STATUS,shaderStatus1,0);
            GlCall.checkGlError();
            if (shaderStatus1[0] == 0) {
                GLES20.glDeleteProgram(programHandle);
                GlCall.checkGlError();
                return 0;
            } else {
                Logger2.log("ShaderManager", "Shader program loaded successfully (" + programHandle + ")",LogLevel.INFO);
                return programHandle;
            }
        }
    }
    static {
        scratchInt1 = new int[1];
        scratchInt2 = new int[2];
    }

    public static final int[] scratchInt1;

    public static final int[] scratchInt2;

}
