/*
 * Wraps GLES20 calls so each one is followed by a drain of the GL error flags. Every pending error
 * is logged as a critical message tagged with the calling class, method and line. checkGlError,
 * logGlMessage and the call wrappers all end up in reportGlError. useProgram also runs under the
 * WebRTC EglBase lock.
 */
package app.gl;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.webrtc.EglBase;

import logging.LogLevel;
import logging.Logger2;

public final class GlCall
        extends GLES20 {
    public static final GlCall instance = new GlCall();

    public static void checkGlError() {
        int error;
        // GL can hold several error flags at once, and each glGetError call returns and clears
        // one, so looping until GL_NO_ERROR empties them all.
        while ((error = GlCall.glGetError()) != GLES20.GL_NO_ERROR) {
            var stackTrace = Thread.currentThread().getStackTrace();

            var msg = switch (error) {
                case GLES20.GL_NO_ERROR -> "GL_NO_ERROR";
                case GLES20.GL_INVALID_ENUM -> "GL_INVALID_ENUM";
                case GLES20.GL_INVALID_VALUE -> "GL_INVALID_VALUE";
                case GLES20.GL_INVALID_OPERATION -> "GL_INVALID_OPERATION";
                case GLES20.GL_OUT_OF_MEMORY -> "GL_OUT_OF_MEMORY";
                case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION -> "GL_INVALID_FRAMEBUFFER_OPERATION";
                default -> "GL_ERROR: " + error;
            };
            // Index 4 is one frame further up the stack than the 3 used by logGlMessage. This
            // matches the extra wrapper level when the check is reached through deleteShader or a
            // similar method.
            reportGlError(stackTrace, 4, msg);
        }
    }

    public static void logGlMessage(final String string) {
        var stackTrace = Thread.currentThread().getStackTrace();
        // Plain messages use the same CRITICAL level as real errors, so both appear side by side
        // in the log.
        reportGlError(stackTrace, 3, string);
    }

    // Logs the message tagged with the simple class name, method and line of the given stack frame
    public static void reportGlError(StackTraceElement[] st, int index, String msg) {
        // Splitting with a limit of -1 and taking the last piece reduces a name such as
        // app.gl.Renderer to Renderer, which gives a header like Renderer(draw:42).
        var selfAndScope = Pattern.compile("\\.")
                                  .split(st[index].getClassName(), -1);
        var self = selfAndScope[selfAndScope.length - 1];
        var header = self + "(" + st[index].getMethodName() + ":" + st[index].getLineNumber() + ")";

        var values = new HashMap<String, String>();
        values.put("method", header);
        values.put("message", msg);
        Logger2.log(header, values.toString(), LogLevel.CRITICAL);
    }

    public static void deleteShader(int shader) {
        GLES20.glDeleteShader(shader);
        checkGlError();
    }

    public static int getAttribLocation(int program, String s) {
        var ret = GLES20.glGetAttribLocation(program, s);
        checkGlError();
        return ret;
    }

    public static void enableVertexAttribArray(int index) {
        GLES20.glEnableVertexAttribArray(index);
        checkGlError();
    }

    public static void useProgram(int program) {
        // Holding EglBase.lock means the program switch and its error check cannot interleave with
        // other GL work guarded by the same lock.
        synchronized (EglBase.lock) {
            GLES20.glUseProgram(program);
            checkGlError();
        }
    }
}
