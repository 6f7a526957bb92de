package app.glhelper;

import android.opengl.GLES20;

/** Selects a GL program for the draws that follow, and clears the selection afterwards. */
public final class GlProgramHelper {
    private GlProgramHelper() {
    }

    public static void use(int program) {
        GLES20.glUseProgram(program);
    }

    public static void release() {
        GLES20.glUseProgram(0);
    }
}
