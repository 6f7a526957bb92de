package app.detection.gl;

import android.opengl.GLES20;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * An RGBA texture of the given size, drawn into by attaching it to the bound framebuffer.
 */
public final class FrameBuffer {
    public final int width;
    public final int height;
    public int textureId;
    private static final Set<Integer> ownTextures = Collections.synchronizedSet(new HashSet<>());

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        ownTextures.add(textureId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    public void release() {
        if (textureId != 0) {
            ownTextures.remove(textureId);
            GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
            textureId = 0;
        }
    }

    /** Whether the texture is a live FrameBuffer's (a 2D texture), as opposed to the camera's external one. */
    public static boolean isOwnTexture(int texture) {
        return ownTextures.contains(texture);
    }
}
