/*
 * Drains the EGL error state after EGL calls and logs each pending error as a critical message.
 * checkEglError turns each code into its constant name, or the raw number if the name is not
 * known. It passes that name and a captured stack trace to reportEglError, which builds a
 * class(method:line) header from one frame and writes the message through Logger2.
 */
package app.gl;

import android.opengl.EGL14;

import java.util.HashMap;
import java.util.regex.Pattern;

import logging.LogLevel;
import logging.Logger2;

public final class EglCall
        extends EGL14 {
    public static final EglCall instance = new EglCall();

    public static void checkEglError() {
        int error;
        // eglGetError resets the error to EGL_SUCCESS each time it is read, so the loop ends once
        // nothing is pending instead of spinning on one code.
        while ((error = EglCall.eglGetError()) != EGL14.EGL_SUCCESS) {
            var stackTrace = Thread.currentThread().getStackTrace();

            var msg = switch (error) {
                case EGL14.EGL_SUCCESS -> "EGL_SUCCESS";
                case EGL14.EGL_NOT_INITIALIZED -> "EGL_NOT_INITIALIZED";
                case EGL14.EGL_BAD_ACCESS -> "EGL_BAD_ACCESS";
                case EGL14.EGL_BAD_ALLOC -> "EGL_BAD_ALLOC";
                case EGL14.EGL_BAD_ATTRIBUTE -> "EGL_BAD_ATTRIBUTE";
                case EGL14.EGL_BAD_CONTEXT -> "EGL_BAD_CONTEXT";
                case EGL14.EGL_BAD_CONFIG -> "EGL_BAD_CONFIG";
                case EGL14.EGL_BAD_CURRENT_SURFACE -> "EGL_BAD_CURRENT_SURFACE";
                case EGL14.EGL_BAD_DISPLAY -> "EGL_BAD_DISPLAY";
                case EGL14.EGL_BAD_SURFACE -> "EGL_BAD_SURFACE";
                case EGL14.EGL_BAD_MATCH -> "EGL_BAD_MATCH";
                case EGL14.EGL_BAD_PARAMETER -> "EGL_BAD_PARAMETER";
                case EGL14.EGL_BAD_NATIVE_PIXMAP -> "EGL_BAD_NATIVE_PIXMAP";
                case EGL14.EGL_BAD_NATIVE_WINDOW -> "EGL_BAD_NATIVE_WINDOW";
                case EGL14.EGL_CONTEXT_LOST -> "EGL_CONTEXT_LOST";
                default -> "EGL_ERROR: " + error;
            };
            // Frame 4 is taken from a trace captured inside this method, so the log names a frame
            // above checkEglError rather than the stack helpers.
            reportEglError(stackTrace, 4, msg);
        }
    }

    // Logs the message tagged with the simple class name, method and line of the given stack frame
    private static void reportEglError(StackTraceElement[] st, int index, String msg) {
        // The limit of -1 keeps trailing empty pieces, and the last piece is the simple name, so
        // app.gl.Renderer becomes Renderer and the header reads like Renderer(draw:42).
        var selfAndScope = Pattern.compile("\\.")
                                  .split(st[index].getClassName(), -1);
        var self = selfAndScope[selfAndScope.length - 1];
        var header = self + "(" + st[index].getMethodName() + ":" + st[index].getLineNumber() + ")";

        var values = new HashMap<String, String>();
        values.put("method", header);
        values.put("message", msg);
        // The header doubles as the log tag, and the body is the map's toString, such as
        // {method=..., message=...}, in hash order.
        Logger2.log(header, values.toString(), LogLevel.CRITICAL);
    }
}
