/*
 * Supports the motion-detection GPU passes. It picks an input size from the device's sensitivity,
 * sets two shaders' threshold and decay uniforms, and clears the history, difference and mask
 * buffers after a stall. readPixels reduces the mask to 64 sampled bytes. The init block attaches
 * this object as a device listener and calls register(); stopIfActive detaches it, frees each
 * slot's texture and deletes the shader manager's two buffers. Each glUseProgram runs while a lock
 * is held, so glLock must be set before setThresholds runs.
 */
package app.detection.gl

import app.device.LocalDevice
import android.graphics.Rect
import android.opengl.GLES20
import android.util.SparseArray
import app.device.Device
import app.device.DeviceCallback
import app.media.detection.CameraType
import app.media.detection.DetectorBase
import app.media.detection.DetectorManager
import com.sylarel.nora.App
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class DetectionRenderer(manager: DetectorManager) : DetectorBase(manager), DeviceCallback {
    /**
     * Held around glUseProgram calls, and dereferenced with !!, so it must be non-null before
     * setThresholds.
     */
    var glLock: Any? = null
    var frameWidth = 0
    var frameHeight = 0
    var analyzer: FrameAnalyzer? = null
    var shaderManager: MotionShaderManager? = null
    /**
     * Framebuffers keyed by the slot numbers below; stopIfActive deletes their textures and
     * empties it.
     */
    var textureSlots: SparseArray<FrameBuffer>? = null
    var running = false
    val cameraType = CameraType.DETECTION_CAMERA
    val rendererReady = AtomicBoolean(true)
    var stage = 1
    var enabled = true
    var rendering = AtomicBoolean(false)
    var colorThresholdPercent = 30

    val slotInput = 3
    val slotA = 4
    val slotB = 5
    val slotOutput = 6
    val slotC = 7
    val slotD = 8
    // The passes' buffers: current and previous frame, motion history, frame difference and the mask that
    // readPixels reduces (slotOutput); slotInput is the 64x64 read-back target.
    val currentIndex = slotA
    val previousIndex = slotB
    val historyIndex = slotC
    val diffIndex = slotD
    val maskIndex = slotOutput
    // Summed mask samples above this trigger a recording; the mask passes already drop small changes.
    var threshold = 0
    /**
     * One entry per sampled index, 8 rows x 8 pixels = 64, filled by readPixels with values in
     * 0..255.
     */
    val sinkSampledValues = IntArray(64)
    /**
     * Indexed by sensitivity level in pickInputSize, so higher levels pick smaller sizes.
     */
    val preferredSizes = arrayOf(756, 512, 386, 264, 156)
    var startTime = System.nanoTime()
    val channelSampleIndices = ArrayList<Int>()
    /**
     * 16384 bytes is exactly 64 x 64 pixels x 4 RGBA bytes, the area glReadPixels copies.
     */
    val pixelBuffer: ByteBuffer = ByteBuffer.allocate(16384)
    var inputSize = 0
    // Motion region in frame pixels, and the buffer reset MediaHandler requests after a stall
    var region: Rect? = Rect()
    var resetPending = false
    val resetRequested = AtomicBoolean(false)

    override fun getDetectorType(): CameraType {
        return cameraType
    }

    init {
        enabled = true
        colorThresholdPercent = 30

        rendering = AtomicBoolean(false)
        enabled = true
        stage = 1
        ByteBuffer.allocateDirect(64)
        ConcurrentHashMap<Any?, Any?>()
        stage = 1

        // Red channel of the top-left 8x8 pixels of the 64x64 RGBA read-back
        for (i in 0 until 2048 step 4) {
            // A read-back row is 256 bytes, so i % 256 < 32 keeps the first eight pixels: i = 260
            // is row 1, pixel 1, while i = 288 is skipped.
            if (i % 256 < 32) {
                channelSampleIndices.add(i)
            }
        }
        AtomicBoolean(false)
        // Chosen here and again each time onDeviceAdded fires.
        inputSize = pickInputSize()
        val mCallback: DeviceCallback = this
        val dh = App.instance.deviceHandler
        // Paired with detachListener in stopIfActive.
        dh.attachListener(mCallback)
        register()
    }


    override fun stopIfActive() {
        super.stopIfActive()
        val mCallback: DeviceCallback = this
        val dh = App.instance.deviceHandler
        dh.detachListener(mCallback)
        running = false

        val slots = textureSlots
        if (slots != null) {
            for (i in 0 until slots.size()) {
                val fb = textureSlots!!.valueAt(i)
                val textureId = fb.textureId
                // Only non-zero ids are deleted, and each is reset to 0 so the slot no longer
                // names a freed texture.
                if (textureId != 0) {
                    GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
                    fb.textureId = 0
                }
            }
            textureSlots!!.clear()
        }
        // The buffers are deleted only when a shader manager exists.
        if (shaderManager != null) {
            GLES20.glDeleteBuffers(2, MotionShaderManager.bufferIds, 0)
        }
    }

    override fun onDeviceAdded(device: Device) {
        inputSize = pickInputSize()
    }

    override fun onDeviceRemoved(deviceId: String) {}

    override fun onDeviceUpdated(device: Device) {}
    override fun onRefresh() {}

    fun pickInputSize(): Int {
        val level = LocalDevice.get().mdSensitivity
        // Levels past the end clamp to the last size: level 2 gives 386, level 9 gives 156.
        return preferredSizes[if (level >= preferredSizes.size) preferredSizes.size - 1 else level]
    }

    /** Clears the history, difference and mask buffers, so motion from before a stall is forgotten. */
    fun resetTextures() {
        val slots = textureSlots ?: return
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        for (index in intArrayOf(historyIndex, diffIndex, maskIndex)) {
            // A missing slot is skipped and the remaining ones are still cleared.
            MotionShaderManager.attachFramebuffer(slots[index] ?: continue)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
    }

    fun readPixels() {
        val slots = textureSlots ?: return
        val inputFb = slots[slotInput] ?: return
        val outputFb = textureSlots!![slotOutput] ?: return

        if (shaderManager != null) {
            // The read-back target becomes the render target; the mask texture is then drawn into
            // it with program 5 as a four-vertex triangle strip.
            MotionShaderManager.attachFramebuffer(inputFb)
        }
        val manager = shaderManager
        if (manager != null) {
            val outTextureId = outputFb.textureId

            GLES20.glClear(16384)

            // Uses the lock reached through the shader manager, not this object's glLock field
            // directly.
            synchronized(manager.detector.glLock!!) {
                GLES20.glUseProgram(MotionShaderManager.programHandles[5])
            }

            manager.bindVertexAttributes(5)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outTextureId)

            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)

            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR.toFloat()
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE
            )

            val loc = GLES20.glGetUniformLocation(
                MotionShaderManager.programHandles[5],
                "sTexture1"
            )
            GLES20.glUniform1i(loc, 0)

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }

        // The samples below use absolute indices, so get does not move the buffer's position.
        GLES20.glReadPixels(
            0, 0,
            64, 64,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            pixelBuffer
        )


        var idx = 0
        for (sampleIdx in channelSampleIndices) {
            // Masking with 0xff turns the signed byte into 0..255, so a byte of -1 becomes 255.
            sinkSampledValues[idx] = pixelBuffer.get(sampleIdx).toInt() and 0xff
            idx++
        }
    }

    fun setThresholds() {
        synchronized(glLock!!) {
            GLES20.glUseProgram(MotionShaderManager.programHandles[3])
        }
        // The percent becomes a fraction: the default 30 gives 0.3.
        val colorThreshold = 0.01f * colorThresholdPercent
        // The uniform applies to the program made current just above, so each uniform must follow
        // its own glUseProgram.
        GLES20.glUniform1fv(
            GLES20.glGetUniformLocation(
                MotionShaderManager.programHandles[3],
                "sColorThreshold"
            ),
            1, floatArrayOf(colorThreshold), 0
        )
        synchronized(glLock!!) {
            GLES20.glUseProgram(MotionShaderManager.programHandles[4])
        }
        // The decay rate is fixed at 0.78 rather than read from a field.
        GLES20.glUniform1fv(
            GLES20.glGetUniformLocation(
                MotionShaderManager.programHandles[4],
                "sDecayRate"
            ),
            1, floatArrayOf(0.78f), 0
        )
    }
}
