/*
 * Builds the GLES 2.0 shader programs for a motion-detection pipeline and draws full-screen quads
 * with them. The constructor compiles three vertex and five fragment shaders and links six
 * programs from fixed pairs. It then looks up each program's vPosition and vTexCoord locations and
 * uploads the quad's positions and texture coordinates into two vertex buffers. draw selects a
 * program by index, binds the buffers and one or two textures, and renders; attachFramebuffer
 * first points output at a framebuffer's texture. Every method issues GL calls and needs a current
 * GL context, and because programHandles and bufferIds are static, each new instance replaces them
 * for all instances.
 */
package app.detection.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kotlin.jvm.internal.Intrinsics;

import logging.LogLevel;

import app.detection.gl.MotionShaderManager;

import text.StringFormat;

import logging.Logger2;

public final class MotionShaderManager {
    /**
     * Program objects indexed by the shader number passed to draw; every constructor call
     * reassigns them, and an entry is 0 when linking or validation failed.
     */
    public static int[] programHandles;
    /**
     * Four clip-space corners in triangle-strip order, (-1,-1), (-1,1), (1,-1), (1,1), which
     * together cover the whole viewport.
     */
    public static final float[] vertexCoords = {-1.0f, -1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f, 1.0f};
    public static final float[] textureCoords = {0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    /**
     * Buffer names filled by glGenBuffers: index 0 holds vertexCoords and index 1 holds
     * textureCoords.
     */
    public static final int[] bufferIds = new int[2];
    public final DetectionRenderer detector;
    /**
     * Sources by index. 0 copies sTexture1. 1 outputs white where the RGB distance between the two
     * textures is at least sColorThreshold, else black. 2 adds sTexture1's red channel times
     * sDecayRate to sTexture2's red channel, clamps the sum to 0..1 and zeroes values under 0.1. 3
     * copies sTexture1 only where the fragment's window x and y are both at most 8. 4 copies
     * sTexture1 where sTexture2's RGB sum is above zero, else black.
     */
    public final String[] fragmentShaderSources = {"precision highp float;\nuniform sampler2D sTexture1;\nvarying highp vec2 texCoord;\n\nvoid main() {\n    gl_FragColor = texture2D(sTexture1, texCoord);\n}\n", "precision highp float;\nuniform sampler2D sTexture1;\nuniform sampler2D sTexture2;\nuniform float sColorThreshold;\nvarying highp vec2 texCoord;\n\nvoid main() {\n    vec3 tex1, tex2;\n    float delta, color_distance;\n\n    tex1 = texture2D(sTexture1, texCoord).rgb;\n    tex2 = texture2D(sTexture2, texCoord).rgb;\n\n    color_distance = distance(tex1, tex2);\n    delta = step(sColorThreshold, color_distance);\n    gl_FragColor = vec4(vec3(delta), 1.0);\n}\n", "precision highp float;\n\nuniform sampler2D sTexture1;\nuniform sampler2D sTexture2;\nuniform float sDecayRate;\nvarying highp vec2 texCoord;\n\nvoid main() {\n    float  tex1, tex2, motion_value, decay_rate, diff;\n\n    tex1 = texture2D(sTexture1, texCoord).r;\n    tex2 = texture2D(sTexture2, texCoord).r;\n\n    diff = clamp(tex1 * sDecayRate + tex2, 0.0, 1.0);\n    motion_value = step(0.1, diff) * diff;\n    gl_FragColor = vec4(vec3(motion_value), 1.0);\n}\n", "precision highp float;\nuniform sampler2D sTexture1;\nvarying highp vec2 texCoord;\n\nvoid main() {\n    gl_FragColor = texture2D(sTexture1, texCoord)\n    * (step(gl_FragCoord.x, 8.0)\n    *  step(gl_FragCoord.y, 8.0));\n}\n", "precision highp float;\nuniform sampler2D sTexture1;\nuniform sampler2D sTexture2;\nvarying highp vec2 texCoord;\n\nvoid main() {\n    vec3 tex1, tex2;\n    float mask;\n\n    tex1 = texture2D(sTexture1, texCoord).rgb;\n    tex2 = texture2D(sTexture2, texCoord).rgb;\n    mask = dot(tex2, vec3(1.0, 1.0, 1.0));\n    if (mask > 0.0){\n        gl_FragColor = vec4(vec3(tex1), 1.0);\n    } else {\n        gl_FragColor = vec4(vec3(0.0), 1.0);\n    }\n}\n"};
    public int[] vertexShaders;
    /**
     * Attribute locations per program index, read by bindVertexAttributes.
     */
    public final int[] positionHandles;
    public final int[] texCoordHandles;
    public int[] fragmentShaders;
    /**
     * A new instance starts with this false, so the compile block in the constructor runs on every
     * construction.
     */
    public boolean initialized;

    public MotionShaderManager(DetectionRenderer detector) {
        Intrinsics.checkNotNullParameter(detector, "mDetector");
        // Vertex sources: 0 passes position and texture coordinate through, 1 transforms position
        // by the vMatrix uniform, and 2 multiplies texture coordinates by 8, so a 0..1 coordinate
        // spans 0..8.
        String[] vertexShaderSources = {"precision highp float;\nattribute vec2 vPosition;\nattribute vec2 vTexCoord;\nvarying vec2 texCoord;\n\nvoid main()\n{\n    texCoord = vTexCoord;\n    gl_Position = vec4 (vPosition.xy, 0.0, 1.0);\n}\n", "//precision highp float;\nattribute vec4 vPosition;\nattribute vec2 vTexCoord;\nuniform mat4 vMatrix;\nvarying vec2 texCoord;\n\nvoid main()\n{\n    texCoord = vTexCoord;\n    gl_Position = vMatrix * vPosition;\n}\n", "precision highp float;\nattribute vec2 vPosition;\nattribute vec2 vTexCoord;\nvarying vec2 texCoord;\n\nvoid main()\n{\n    gl_Position = vec4(vPosition.xy, 0.0, 1.0);\n    texCoord = vec2(vTexCoord.x * 8.0, vTexCoord.y * 8.0);\n}\n"};
        if (!this.initialized) {
            int shaderCompileCount = 0;
            this.vertexShaders = new int[3];
            int index;
            for (index = 0; index < 3; ++index) {
                // 35633 is GL_VERTEX_SHADER; a source that fails to compile leaves 0 in its slot.
                getVertexShaders()[index] = MotionShaderManager.this.compileShader(35633, vertexShaderSources[index]);
                ++shaderCompileCount;
            }
            index = 0;
            this.fragmentShaders = new int[this.fragmentShaderSources.length];
            for (; index < this.fragmentShaderSources.length; ++index) {
                // 35632 is GL_FRAGMENT_SHADER.
                getFragmentShaders()[index] = MotionShaderManager.this.compileShader(35632, this.fragmentShaderSources[index]);
                ++shaderCompileCount;
            }
            // The count is 3 + 5 = 8 here, because failed compiles increment it too.
            Logger2.log("MotionShaderManager", StringFormat.formatInt(shaderCompileCount, "initShaders: ", " program compiled"), LogLevel.INFO);
            this.initialized = true;
        }
        this.detector = detector;
        positionHandles = new int[6];
        texCoordHandles = new int[6];
        MotionShaderManager.programHandles = new int[6];
        // Programs 0 and 2 copy a texture, 1 masks one texture by another, 3 thresholds the colour
        // difference of two textures, 4 blends them with decay, and 5 pairs the 8x coordinates
        // with the corner-limited copy. Programs 1 and 2 use the vMatrix vertex shader.
        MotionShaderManager.programHandles[0] = MotionShaderManager.this.createProgram(getVertexShaders()[0], getFragmentShaders()[0]);
        MotionShaderManager.programHandles[1] = MotionShaderManager.this.createProgram(getVertexShaders()[1], getFragmentShaders()[4]);
        MotionShaderManager.programHandles[2] = MotionShaderManager.this.createProgram(getVertexShaders()[1], getFragmentShaders()[0]);
        MotionShaderManager.programHandles[3] = MotionShaderManager.this.createProgram(getVertexShaders()[0], getFragmentShaders()[1]);
        MotionShaderManager.programHandles[4] = MotionShaderManager.this.createProgram(getVertexShaders()[0], getFragmentShaders()[2]);
        MotionShaderManager.programHandles[5] = MotionShaderManager.this.createProgram(getVertexShaders()[2], getFragmentShaders()[3]);
        // Both attribute arrays of each program are enabled once here; draw only repoints them.
        int i = 0;
        while (i < MotionShaderManager.programHandles.length) {
            positionHandles[i] = GLES20.glGetAttribLocation(MotionShaderManager.programHandles[i], "vPosition");
            texCoordHandles[i] = GLES20.glGetAttribLocation(MotionShaderManager.programHandles[i], "vTexCoord");
            GLES20.glEnableVertexAttribArray(positionHandles[i]);
            GLES20.glEnableVertexAttribArray(texCoordHandles[i]);
            ++i;
        }
        // 32 bytes hold the 8 floats of each coordinate array at 4 bytes per float.
        i = 32;
        FloatBuffer tmp = ByteBuffer.allocateDirect(i).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(tmp, "asFloatBuffer(...)");
        FloatBuffer vertexBuffer = tmp;
        tmp = ByteBuffer.allocateDirect(i).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(tmp, "asFloatBuffer(...)");
        FloatBuffer textureBuffer = tmp;
        // put leaves the position at the end, so it is reset to 0 before glBufferData reads the
        // buffer.
        vertexBuffer.put(vertexCoords).position(0);
        textureBuffer.put(textureCoords).position(0);
        // 34962 is GL_ARRAY_BUFFER and 35044 is GL_STATIC_DRAW; capacity() * 4 turns 8 floats into
        // 32 bytes.
        GLES20.glGenBuffers(2, bufferIds, 0);
        GLES20.glBindBuffer(34962, bufferIds[0]);
        GLES20.glBufferData(34962, vertexBuffer.capacity() * 4, vertexBuffer, 35044);
        GLES20.glBindBuffer(34962, bufferIds[1]);
        GLES20.glBufferData(34962, textureBuffer.capacity() * 4, textureBuffer, 35044);
        GLES20.glBindBuffer(34962, 0);
    }

    /**
     * Throws instead of returning null when the handles have not been assigned; getVertexShaders
     * below does the same.
     */
    public final int[] getFragmentShaders() {
        int[] tmp;
        if (this.fragmentShaders == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragmentShaders");
            tmp = null;
        } else {
            tmp = this.fragmentShaders;
        }
        return tmp;
    }

    public final int[] getVertexShaders() {
        int[] tmp;
        if (this.vertexShaders == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vertexShaders");
            tmp = null;
        } else {
            tmp = this.vertexShaders;
        }
        return tmp;
    }

    /**
     * Draws one quad with program shader, sampling texture1 as sTexture1 on unit 0 and, only when
     * texture2 is positive, texture2 as sTexture2 on unit 1. Pass 0 for texture2 with single-input
     * programs 0, 2 and 5. sColorThreshold, sDecayRate and vMatrix are not set here.
     */
    public final void draw(int texture1, int texture2, int shader) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Only glUseProgram runs under the detector's GL lock, and a null lock makes checkNotNull
        // throw.
        Object lock = (MotionShaderManager.this.detector).getGlLock();
        Intrinsics.checkNotNull(lock);
        synchronized (lock) {
            GLES20.glUseProgram(MotionShaderManager.programHandles[shader]);
        }
        // The program must already be in use, since glUniform1i in bindTextureUniform applies to
        // the current program.
        bindVertexAttributes(shader);
        bindTextureUniform(texture1, 0, GLES20.GL_TEXTURE0, shader, "sTexture1");
        if (texture2 > 0) {
            bindTextureUniform(texture2, 1, GLES20.GL_TEXTURE1, shader, "sTexture2");
        }
        // Four vertices as a triangle strip make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Points program n's position and texture-coordinate attributes at the two buffers, two floats
     * per vertex from offset 0, then unbinds the array buffer.
     */
    public final void bindVertexAttributes(final int n) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glVertexAttribPointer(positionHandles[n], 2, GLES20.GL_FLOAT, true, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
        GLES20.glVertexAttribPointer(texCoordHandles[n], 2, GLES20.GL_FLOAT, true, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Binds texture n to unit n3 with linear filtering (9729 is GL_LINEAR) and edge clamping
     * (33071 is GL_CLAMP_TO_EDGE), then sets sampler s of program n4 to n2; n2 must match n3, e.g.
     * 1 for GL_TEXTURE1.
     */
    public static void bindTextureUniform(final int n, final int n2, final int n3, final int n4, final String s) {
        GLES20.glActiveTexture(n3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, n);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, 9729.0f);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, 9729.0f);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, 33071);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, 33071);
        final int glGetUniformLocation = GLES20.glGetUniformLocation(MotionShaderManager.programHandles[n4], s);
        GLES20.glUniform1i(glGetUniformLocation, n2);
    }

    /**
     * Returns the new shader handle, or logs the info log, deletes the shader and returns 0 when
     * GL_COMPILE_STATUS reports failure.
     */
    public final int compileShader(final int n, final String s) {
        final int glCreateShader = GLES20.glCreateShader(n);
        GLES20.glShaderSource(glCreateShader, s);
        GLES20.glCompileShader(glCreateShader);
        final int[] array = new int[1];
        GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, array, 0);
        if (array[0] != 0) {
            return glCreateShader;
        }
        final String j = StringFormat.concat("compileShader: Could not compile shader: ", GLES20.glGetShaderInfoLog(glCreateShader));
        Logger2.log("MotionShaderManager", j, LogLevel.CRITICAL);
        GLES20.glDeleteShader(glCreateShader);
        return 0;
    }

    /**
     * Returns the linked and validated program, or 0 after logging and deleting it when either
     * check fails.
     */
    public static int createProgram(final int n, final int n2) {
        final int glCreateProgram = GLES20.glCreateProgram();
        final int[] array = new int[1];
        GLES20.glAttachShader(glCreateProgram, n);
        GLES20.glAttachShader(glCreateProgram, n2);
        GLES20.glLinkProgram(glCreateProgram);
        // In GL, deleting a shader still attached to a program only flags it; it is freed once no
        // program holds it.
        GLES20.glDeleteShader(n);
        GLES20.glDeleteShader(n2);
        GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, array, 0);
        if (array[0] == 0) {
            final String j = StringFormat.concat("createProgram: Could not link shader program: ", GLES20.glGetProgramInfoLog(glCreateProgram));
            Logger2.log("MotionShaderManager", j, LogLevel.CRITICAL);
            GLES20.glDeleteProgram(glCreateProgram);
            return 0;
        }
        GLES20.glValidateProgram(glCreateProgram);
        GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_VALIDATE_STATUS, array, 0);
        if (array[0] == 0) {
            final String k = StringFormat.concat("createProgram: Shader program validation error: ", GLES20.glGetProgramInfoLog(glCreateProgram));
            Logger2.log("MotionShaderManager", k, LogLevel.CRITICAL);
            GLES20.glDeleteProgram(glCreateProgram);
            return 0;
        }
        Logger2.log("MotionShaderManager", StringFormat.formatInt(glCreateProgram, "createProgram: Shader program loaded successfully (", ")"), LogLevel.INFO);
        return glCreateProgram;
    }

    /**
     * Attaches the texture to the framebuffer currently bound to GL_FRAMEBUFFER and sizes the
     * viewport to it so the next draw fills the texture; bind the framebuffer first.
     */
    public static void attachFramebuffer(FrameBuffer frameBuffer) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.textureId, 0);
        GLES20.glViewport(0, 0, frameBuffer.width, frameBuffer.height);
    }
}
