/*
 * Draws textures onto the currently attached framebuffer with two shader programs that share one
 * vertex shader and one pair of vertex buffers. The constructor compiles both programs, sets the
 * four matrix slots to identity and uploads the quad's positions and texture coordinates. For that
 * reason it, and every draw, must run on a thread with a current GL context. drawTexture asks
 * FrameBuffer whether it created the texture, picks the matching program, binds the texture to
 * unit 0, applies the slot's matrix and draws.
 */
package app.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.detection.gl.FrameBuffer;
import app.detection.gl.MotionShaderManager;

/**
 * MediaHandler's texture processor: draws a texture as a full quad through one of four matrix slots (0 display,
 * 1 zoom, 2 snapshot, 3 detection input) into the target that bindTarget attached. Program 0 samples a 2D
 * texture (FrameBuffer textures, the watermark), program 1 the camera's external texture.
 */
public final class GlPipeline {
    /**
     * Positions are multiplied by vMatrix while texture coordinates pass through unchanged, so a
     * slot's matrix moves or scales the picture without changing which texels are sampled.
     */
    private static final String VERTEX = "attribute vec4 vPosition;\nattribute vec2 vTexCoord;\nuniform mat4 vMatrix;\n"
            + "varying vec2 texCoord;\nvoid main() {\n    texCoord = vTexCoord;\n    gl_Position = vMatrix * vPosition;\n}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\nuniform sampler2D sTexture;\n"
            + "varying vec2 texCoord;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, texCoord);\n}\n";
    /**
     * Camera frames arrive as external textures, which need this extension and samplerExternalOES
     * instead of sampler2D.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\nvarying vec2 texCoord;\n"
            + "void main() {\n    gl_FragColor = texture2D(sTexture, texCoord);\n}\n";

    /**
     * Index 0 is the 2D program and index 1 the external one; drawTexture relies on this order.
     */
    public int[] shaderPrograms;
    private final int[] buffers = new int[2];
    /**
     * Four column-major 4x4 matrices, one per slot, each left as identity until setMvpMatrix
     * copies into it.
     */
    private final float[][] mvpMatrices = new float[4][16];

    public GlPipeline() {
        shaderPrograms = new int[] {link(FRAGMENT_2D), link(FRAGMENT_OES)};
        for (float[] m : mvpMatrices) {
            Matrix.setIdentityM(m, 0);
        }
        GLES20.glGenBuffers(2, buffers, 0);
        upload(buffers[0], MotionShaderManager.vertexCoords);
        upload(buffers[1], MotionShaderManager.textureCoords);
    }

    private static int link(String fragment) {
        return MotionShaderManager.createProgram(compile(GLES20.GL_VERTEX_SHADER, VERTEX),
                compile(GLES20.GL_FRAGMENT_SHADER, fragment));
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static void upload(int buffer, float[] values) {
        // Uses four bytes per float, in a direct buffer with native byte order as glBufferData
        // reads it; rewinding to 0 makes the upload start at the first value.
        FloatBuffer data = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        data.put(values).position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, values.length * 4, data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /** Renders into the surface's texture through the bound framebuffer, over the surface's whole size. */
    public static void bindTarget(FrameBuffer surface) {
        MotionShaderManager.attachFramebuffer(surface);
    }

    /** Binds a 2D texture to unit 0 with linear filtering and edge clamping. */
    public static void bindTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public void setMvpMatrix(float[] matrix, int slot) {
        // Copies rather than keeps the array, so the caller may reuse it; slot must be 0 to 3 and
        // matrix must hold at least 16 floats, or the copy throws.
        System.arraycopy(matrix, 0, mvpMatrices[slot], 0, 16);
    }

    /** Points program index's position and texture-coordinate attributes at the quad buffers. */
    public void bindVertexBuffers(int index) {
        int program = shaderPrograms[index];
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "vTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        // Reads two floats per vertex, tightly packed, from offset 0 of the buffer bound just
        // before.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, 0);
        // Each attribute keeps the buffer it was pointed at, so unbinding here does not detach
        // them.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /** Draws the texture through the slot's matrix; textures that are no FrameBuffer's are the camera's. */
    public void drawTexture(int texture, int slot) {
        // A texture id made by FrameBuffer takes program 0 and a 2D binding; any other id, such as
        // the camera's, takes program 1 and is bound as an external texture.
        int index = FrameBuffer.isOwnTexture(texture) ? 0 : 1;
        int program = shaderPrograms[index];
        GLES20.glUseProgram(program);
        bindVertexBuffers(index);
        if (index == 0) {
            bindTexture(texture);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        }
        // Both programs read sTexture from unit 0, where either branch above bound the texture.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "vMatrix"), 1, false, mvpMatrices[slot], 0);
        // Four vertices drawn as a triangle strip make two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glUseProgram(0);
    }
}
