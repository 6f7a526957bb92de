/*
 * Encodes video frames to AVC. It prefers a MediaCodec hardware encoder, which takes frames drawn
 * with GL into the codec's input surface, and otherwise converts frames to I420 for the software
 * encoder. initEncoder must run first: it stores the config and callback, tries to start the
 * hardware codec, and drops the hardware encoder on any failure. encodeFrame rebuilds through
 * release and initEncoder when the frame size stops matching the config, and switches to software
 * mid-stream if a hardware draw fails. getActiveEncoder decides which encoder answers name, format
 * and release calls.
 */
package codec

import logging.LogLevel
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.opengl.GLES20
import android.os.Bundle
import app.detection.gl.Viewport
import logging.Logger2
import org.webrtc.EglBase
import org.webrtc.VideoFrame
import org.webrtc.VideoFrameDrawer
import java.util.concurrent.TimeUnit

/**
 * Encodes texture frames with the hardware encoder (AVC) and switches
 * to the software encoder when the hardware path cannot be used.
 */
@Suppress("unused")
class FallbackVideoEncoder : VideoEncoder {

    /**
     * Must be set before initEncoder, since every fallback path dereferences it with !!.
     */
    var softwareEncoder: SoftwareVideoEncoder? = null
    var hardwareEncoder: HardwareVideoEncoder? = null
    /**
     * Used as left = frame width, top = frame height, width = bit rate and height = frame rate, as
     * the MediaFormat setup shows.
     */
    var encoderConfig: Viewport? = null
    var encodeCallback: EncodeCallback? = null

    override fun getImplementationName(): String = getActiveEncoder().implementationName

    override fun getMediaFormat(): MediaFormat? = getActiveEncoder().mediaFormat

    /**
     * Returns false when re-initialization, the software switch or the I420 conversion fails.
     */
    fun encodeFrame(videoFrame: VideoFrame, keyFrame: Boolean): Boolean {
        val width = videoFrame.buffer.width
        val height = videoFrame.buffer.height
        var isKeyFrame = keyFrame

        // A size change, such as a 1280x720 config receiving a 640x360 frame, tears down the
        // active encoder and starts a new one at the frame's size.
        if (encoderConfig == null || encoderConfig!!.left != width || encoderConfig!!.top != height) {
            release()
            // Keeps the previous bit rate and frame rate and replaces only the dimensions.
            val encoderConfig = Viewport(
                width,
                height,
                this.encoderConfig!!.width,
                this.encoderConfig!!.height
            )
            if (!initEncoder(encoderConfig, encodeCallback!!)) {
                return false
            }
            // A key frame request on the frame that triggered a rebuild is dropped.
            isKeyFrame = false
        }

        // Hardware is used only when its codec exists, it has no recorded error and the frame is a
        // GL texture; any other case falls through to the software switch.
        if (null != hardwareEncoder) {
            with(hardwareEncoder!!) {
                if (codec != null &&
                    state == EncoderError.NONE &&
                    videoFrame.buffer is VideoFrame.TextureBuffer
                ) {
                    if (isKeyFrame) {
                        try {
                            // Honor keyframe request
                            val b = Bundle()
                            // setParameters throws IllegalStateException outside the executing
                            // state; the request is then skipped and the frame is still drawn.
                            b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0)
                            codec?.setParameters(b)
                        } catch (e: IllegalStateException) {
                        }
                    }

                    try {
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

                        // Draws at the configured size into the EGL surface made current in
                        // initEncoder, so this must run on the thread where that context is
                        // current.
                        VideoFrameDrawer.drawTexture(
                            drawer,
                            videoFrame.buffer as VideoFrame.TextureBuffer,
                            Matrix(),
                            settings!!.left,
                            settings!!.top,
                            0,
                            0,
                            settings!!.left,
                            settings!!.top
                        )
                        // The swap submits the drawn image to the codec's input surface with the
                        // frame's timestamp; encoded output is not read here.
                        eglBase?.swapBuffers(videoFrame.timestampNs)

                        return true
                    } catch (e: RuntimeException) {
                        // The recorded error makes the check above fail on later frames and sends
                        // this frame into the software switch.
                        state = EncoderError.GLES_ERROR
                    }
                }
            }

            // Hardware path unusable: switch to the software encoder
            with(softwareEncoder!!) {
                // If software init fails, the frame is lost and false is returned.
                if (!initEncode(encoderConfig!!, encodeCallback!!)) {
                    return false
                }
                val errorDetailsBundle = Bundle()
                errorDetailsBundle.putString("codecName", hardwareEncoder?.codecName)
                errorDetailsBundle.putString("errorCode", hardwareEncoder?.state.toString())
                Logger2.log(
                    "DefaultVideoEncoder",
                    "Error encoding frame. - $errorDetailsBundle, using software",
                    LogLevel.CRITICAL
                )
                // After this, getActiveEncoder returns the software encoder, and the current frame
                // falls through to be encoded in software.
                hardwareEncoder?.release()
                hardwareEncoder = null
            }
        }

        var softwareVideoFrame: VideoFrame? = null
        try {
            // The buffer is converted to I420, and the rotation is set to 0.
            softwareVideoFrame =
                VideoFrame(videoFrame.buffer.toI420(), 0, videoFrame.timestampNs)
        } catch (e: Exception) {
            Logger2.log(
                "DefaultVideoEncoder",
                "toI420Frame Exception ${e.message}",
                LogLevel.CRITICAL
            )
        }

        if (null == softwareVideoFrame) {
            return false
        }

        with(softwareEncoder!!) {
            // The first software frame becomes time zero. With an offset of 5_000_000_000 ns, a
            // frame at 5_033_333_333 ns is passed as 33_333 µs.
            if (ptsOffset == null) {
                ptsOffset = softwareVideoFrame.timestampNs
            }
            val result = encoder.encodeFrame(
                nativeEncoder,
                softwareVideoFrame.buffer,
                TimeUnit.NANOSECONDS.toMicros(
                    softwareVideoFrame.timestampNs - ptsOffset!!
                ),
                isKeyFrame
            )
            // Releases the I420 frame built above, not the caller's frame.
            softwareVideoFrame.release()
            return result
        }
    }

    /**
     * Hardware wins while non-null; throws if both encoders are null.
     */
    fun getActiveEncoder(): VideoEncoder {
        return hardwareEncoder ?: softwareEncoder!!
    }

    /**
     * Returns true only when the hardware codec started or the software encoder initialized.
     */
    fun initEncoder(
        encoderConfig: Viewport,
        encodeCallback: EncodeCallback
    ): Boolean {
        this.encoderConfig = encoderConfig
        this.encodeCallback = encodeCallback
        if (null != hardwareEncoder) {
            with(hardwareEncoder!!) {
                this.callback = encodeCallback
                settings = encoderConfig

                // Every exit from this block, through return@setup or by falling through, reaches
                // the failure logging below; only a fully started codec returns true inside it.
                val name = codecName
                // Leaving this block without returning means the hardware encoder failed
                run setup@{
                    if (!name.isNullOrEmpty()) {
                        try {
                            codec = MediaCodec.createByCodecName(name)

                            val format = MediaFormat.createVideoFormat(
                                MediaFormat.MIMETYPE_VIDEO_AVC,
                                encoderConfig.left,
                                encoderConfig.top
                            )

                            with(format) {
                                // KEY_BIT_RATE comes from the config's width and KEY_FRAME_RATE
                                // from its height, not from frame dimensions.
                                setInteger(MediaFormat.KEY_BIT_RATE, encoderConfig.width)
                                setInteger(
                                    MediaFormat.KEY_BITRATE_MODE,
                                    MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR
                                )
                                setInteger(MediaFormat.KEY_FRAME_RATE, encoderConfig.height)
                                setInteger(
                                    MediaFormat.KEY_COLOR_FORMAT,
                                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                                )
                                // This interval is in seconds, so a sync frame comes about every
                                // 21 seconds unless one is requested.
                                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 21)

                                try {
                                    // Inside with(format), this is the MediaFormat built above.
                                    codec?.configure(
                                        this,
                                        null,
                                        null,
                                        MediaCodec.CONFIGURE_FLAG_ENCODE
                                    )
                                } catch (e: Exception) {
                                    // Only codecs with this name prefix get a second try with
                                    // variable bit rate; others go straight to CONFIGURE.
                                    if (name.startsWith("OMX.sprd.")) {
                                        setInteger(
                                            MediaFormat.KEY_BITRATE_MODE,
                                            MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
                                        )
                                        try {
                                            codec?.configure(
                                                this,
                                                null,
                                                null,
                                                MediaCodec.CONFIGURE_FLAG_ENCODE
                                            )
                                        } catch (e: Exception) {
                                            state = EncoderError.CONFIGURE
                                            release()
                                            return@setup
                                        }
                                    } else {
                                        state = EncoderError.CONFIGURE
                                        release()
                                        return@setup
                                    }
                                }
                            }

                            // The input surface exists only after configure, and it must be
                            // wrapped in an EGL surface and made current before start so that
                            // encodeFrame's drawing reaches the codec.
                            try {
                                surface = codec?.createInputSurface()

                                // CONFIG_RECORDABLE picks an EGL config usable with a codec
                                // surface; sharing eglContext lets frame textures from that
                                // context be drawn here.
                                eglBase =
                                    EglBase.create(eglContext, EglBase.CONFIG_RECORDABLE)
                                eglBase?.createSurface(surface)
                                eglBase?.let {
                                    it.makeCurrent()
                                }

                                codec?.start()
                                outputThread = OutputDrainer(this, codec!!)
                                outputThread?.start()
                                running = true
                                return true
                            } catch (e: java.lang.Exception) {
                                Logger2.log(
                                    "HardwareVideoEncoder",
                                    "HardwareVideoEncoder::initEncoder Start Exception: ${e.message}",
                                    LogLevel.CRITICAL
                                )
                                state = EncoderError.START
                                release()
                            } catch (mem: OutOfMemoryError) {
                                state = EncoderError.OOM
                                release()
                            }

                        } catch (e: java.lang.Exception) {
                            Logger2.log(
                                "HardwareVideoEncoder",
                                "HardwareVideoEncoder::initEncoder Init Exception: ${e.message}",
                                LogLevel.CRITICAL
                            )
                            // This state is set without calling release.
                            state = EncoderError.INIT_ENCODER
                        }
                    } else {
                        // Without a codec name, state keeps its previous value, and the encoder is
                        // still dropped below.
                        Logger2.log(
                            "HardwareVideoEncoder",
                            "initEncoder codecName isNullOrEmpty",
                            LogLevel.CRITICAL
                        )
                    }
                }

                val errorDetailsBundle = Bundle()
                errorDetailsBundle.putString("codecName", hardwareEncoder?.codecName)
                errorDetailsBundle.putString("errorCode", hardwareEncoder?.state.toString())
                Logger2.log(
                    "DefaultVideoEncoder",
                    "Error initializing encoder. - $errorDetailsBundle, using software",
                    LogLevel.CRITICAL
                )
                // Later initEncoder calls then skip hardware entirely.
                hardwareEncoder = null
            }
        }

        // Fallback to software encoder
        return softwareEncoder!!.initEncode(encoderConfig, encodeCallback)
    }

    override
    /**
     * Only the active encoder is released: hardware while it exists, software otherwise.
     */
    fun release() {
        getActiveEncoder().release()
    }
}
