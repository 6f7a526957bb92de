/*
 * Exposes EGL's no-context constant and a shared mutable holder whose context starts as no
 * context.
 */
package app.gl;

import android.opengl.EGL14;
import android.opengl.EGLContext;

public class EglContexts {
    public static final EGLContext noContext = EGL14.EGL_NO_CONTEXT;
    public static final EglContexts box;

    static {
        box = new EglContexts();
        box.context = EGL14.EGL_NO_CONTEXT;
    }

    public EGLContext context;
}
