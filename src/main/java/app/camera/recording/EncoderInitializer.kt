/*
 * Sets up a new recording on a CameraRecorder. It resets the recorder's counters, opens a muxer
 * for a fresh PendingRecordingEvent, picks a bitrate from the frame size, and builds the video
 * encoder. It can also start a mono AAC audio encoder with its own thread, then asks mediaHost to
 * start recording. All state is written into the recorder and its mediaHost. A muxer or video
 * encoder failure sets an error state, deletes the pending video, clears the event, releases the
 * encoders and returns early.
 */
package app.camera.recording

import app.device.LocalDevice
import android.app.ActivityManager
import android.media.MediaCodec
import android.media.MediaFormat
import codec.EncoderState as AudioEncoder
import codec.EncoderThread as AudioEncoderThread
import codec.SoftwareVideoEncoder as EncoderCallback
import codec.HardwareVideoEncoder
import codec.FallbackVideoEncoder as VideoEncoder
import logging.LogLevel
import app.media.detection.CameraType
import app.events.PendingRecordingEvent
import app.detection.gl.Viewport
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import logging.Logger2 as Logger
import org.webrtc.InternalSoftwareVideoEncoder
import app.ui.AppHelper
import app.ui.RecordingSource
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Runnable handling setting up the encoders.
 */
class EncoderInitializer(
    val recorder: CameraRecorder,
    val hasAudio: Boolean,
    val width: Int,
    val height: Int,
    val rotation: Int,
    val audioSampleRate: Int,
    val maxAudioInputSize: Int,
    val detectorType: CameraType,
    val triggerType: RecordingSource,
) : Runnable {
    override fun run() {
        val breadcrumb = Breadcrumb()
        breadcrumb.category = "CameraRecorder"
        breadcrumb.message = "initEncoder"
        breadcrumb.level = SentryLevel.INFO
        Sentry.addBreadcrumb(breadcrumb)

        recorder.recorderState = RecorderState.NORMAL
        recorder.audioRequired = hasAudio
        recorder.frameCount = 0L
        // A non-null startTime means a previous setup is still in place, so releaseEncoder runs
        // before new encoders replace it.
        if (recorder.startTime != null) {
            recorder.releaseEncoder()
        }
        val pendingEvent = recorder.pendingEvent
        // A leftover event is only logged here; the assignment below replaces it.
        if (pendingEvent != null) {
            Logger.log(
                "CameraRecorder",
                "initEncoder: pendingEvent not null. uuid: ${pendingEvent.id} timestamp: ${pendingEvent.startTime}",
                LogLevel.CRITICAL,
            )
        }
        recorder.pendingEvent = PendingRecordingEvent(triggerType)

        // Both catches return, so whenever execution passes this block the muxer exists and
        // bitrate holds one of the three values.
        val bitrate =
            try {
                // If resolveVideoPath gives null, the !! throws NullPointerException, which the
                // Exception catch reports as ERROR_MUXER.
                recorder.muxer = MediaMuxerWrapper(recorder.pendingEvent?.resolveVideoPath()!!)
                recorder.videoTrackIndex = -1
                recorder.audioTrackIndex = -1
                recorder.keyFrameRequested.set(false)
                recorder.startTime = System.currentTimeMillis()
                recorder.mediaHost.sendRecordingState()

                // For example, 352x288 gives 101376 pixels and 350000; 640x480 gives 307200 and
                // 700000; 1280x720 gives 921600 and 1050000.
                val pixels = width * height
                // up to 352x288, up to 720x480, above
                when {
                    pixels <= 101376 -> 350000
                    pixels <= 345600 -> 700000
                    else -> 1050000
                }
            } catch (e: OutOfMemoryError) {
                // Clearing startTime matters: a non-null value would make the next run release
                // encoders again.
                recorder.startTime = null
                recorder.recorderState = RecorderState.ERROR_OUT_OF_MEMORY

                val totalMemService = AppHelper.getInstance().applicationContext.getSystemService("activity") as ActivityManager
                val totalMemInfo = ActivityManager.MemoryInfo()
                totalMemService.getMemoryInfo(totalMemInfo)
                // Bytes divided by 1048576 give MB, so 3221225472 bytes logs as 3072MB.
                val totalMem = (totalMemInfo.totalMem / 1048576L)
                val availableMemService = AppHelper.getInstance().applicationContext.getSystemService("activity") as ActivityManager
                val availableMemInfo = ActivityManager.MemoryInfo()
                availableMemService.getMemoryInfo(availableMemInfo)
                val availableMem = (availableMemInfo.availMem / 1048576L)

                Logger.log(
                    "CameraRecorder",
                    "setupMuxer OutOfMemoryError ${e.message}. Mem ${availableMem}MB/${totalMem}MB",
                    LogLevel.CRITICAL,
                )

                recorder.releaseEncoder()
                Logger.log("CameraRecorder", "initEncoder: Muxer failed to initialize.", LogLevel.CRITICAL)
                recorder.pendingEvent?.deleteVideo()
                recorder.pendingEvent = null
                return
            } catch (e: Exception) {
                recorder.startTime = null
                recorder.recorderState = RecorderState.ERROR_MUXER

                Logger.log("CameraRecorder", "setupMuxer Exception ${e.message}", LogLevel.CRITICAL)

                recorder.releaseEncoder()
                Logger.log("CameraRecorder", "initEncoder: Muxer failed to initialize.", LogLevel.CRITICAL)
                recorder.pendingEvent?.deleteVideo()
                recorder.pendingEvent = null
                return
            }

        val settings = Viewport(width, height, bitrate, 15)
        recorder.bitrate = bitrate

        val eglContext = recorder.eglContext
        val useHardwareEncoder = recorder.useSurfaceInput

        val videoEncoder = VideoEncoder()
        val encoderCallback = EncoderCallback()
        encoderCallback.eglContext = eglContext
        val softwareEncoder = InternalSoftwareVideoEncoder()
        encoderCallback.encoder = softwareEncoder
        softwareEncoder.listener = encoderCallback
        videoEncoder.softwareEncoder = encoderCallback

        // The software path is always attached; a HardwareVideoEncoder is added only when the
        // recorder uses surface input.
        if (useHardwareEncoder) {
            videoEncoder.hardwareEncoder = HardwareVideoEncoder(eglContext)
        }
        recorder.videoEncoder = videoEncoder

        // Unlike the muxer failures, this path leaves startTime set, and it deletes the video
        // before releasing the encoders.
        if (!recorder.videoEncoder!!.initEncoder(settings, recorder)) {
            recorder.recorderState = RecorderState.ERROR_ENCODER
            Logger.log("CameraRecorder", "initEncoder: Encoder failed to initialize.", LogLevel.CRITICAL)
            recorder.pendingEvent?.deleteVideo()
            recorder.pendingEvent = null
            recorder.releaseEncoder()
            return
        }
        // The !! throws if the encoder reports no implementation name.
        recorder.encoderName = recorder.videoEncoder?.getImplementationName()!!

        if (recorder.audioRequired) {
            val audioEncoder = AudioEncoder(recorder, audioSampleRate, maxAudioInputSize)
            recorder.encoderController = audioEncoder
            // Checking running under the encoder's lock means a second setup on an encoder that is
            // already running only logs and does not configure the codec again.
            synchronized(audioEncoder.lock) {
                if (audioEncoder.running) {
                    Logger.log("AudioEncoder", "initEncoder Encoder already running!", LogLevel.CRITICAL)
                } else {
                    // mono AAC-LC
                    val format = MediaFormat.createAudioFormat("audio/mp4a-latm", audioSampleRate, 1)
                    format.setInteger("aac-profile", 2)
                    format.setInteger("channel-mask", 16)
                    format.setInteger("channel-count", 1)
                    format.setInteger("bitrate", 64000)
                    format.setInteger("max-input-size", maxAudioInputSize)
                    try {
                        audioEncoder.codec = MediaCodec.createEncoderByType("audio/mp4a-latm")
                        // The flag value 1 is MediaCodec.CONFIGURE_FLAG_ENCODE, which opens the
                        // codec as an encoder.
                        audioEncoder.codec!!.configure(format, null, null, 1)
                        audioEncoder.codec!!.start()
                        AudioEncoderThread(audioEncoder).start()
                        // running turns true only after the codec starts and its thread launches.
                        // If any step throws, release runs and running stays false. The recording
                        // then continues with video only, since neither catch returns.
                        audioEncoder.running = true
                    } catch (e: Exception) {
                        Logger.log("AudioEncoder", "initEncoder Exception ${e.message}", LogLevel.CRITICAL)
                        audioEncoder.release()
                    } catch (e: OutOfMemoryError) {
                        Logger.log("AudioEncoder", "initEncoder OutOfMemory ${e.localizedMessage}", LogLevel.CRITICAL)
                        audioEncoder.release()
                    }
                }
            }
        }

        // Dimensions and rotation are stored only after the video encoder set up successfully.
        recorder.width = width
        recorder.height = height
        recorder.rotation = rotation
        val controller = recorder.mediaHost
        // The ring-buffer block below reads controller.recordingStartNanos after this call.
        controller.startRecording(
            detectorType,
            triggerType,
        )

        // retroactively add samples from the ring buffer
        if (LocalDevice.get().historicalRecordTime > 0) {
            // With historicalRecordTime 5000, oldest is 5,000,000,000 ns before
            // recordingStartNanos.
            val oldest = controller.recordingStartNanos - TimeUnit.MILLISECONDS.toNanos(LocalDevice.get().historicalRecordTime.toLong())
            var videoTime = -1L

            val samples = controller.cameraProcessor!!.getFrames(1, oldest)
            if (samples.isNotEmpty()) {
                // The first frame returned supplies the video timestamp; an empty result leaves it
                // at -1.
                videoTime = samples.first().lastTimestamp
            }

            var audioTime = -1L

            val firstSample = controller.audioSampleQueue.firstOrNull()
            if (firstSample != null) {
                audioTime = firstSample.nanoTime
            }

            // The start moves only when both streams have a buffered sample. It takes the later
            // time, so each stream has data from the new start, for example video 100 and audio
            // 120 give 120.
            if (videoTime >= 0 && audioTime >= 0) {
                // start at the later of the oldest buffered video and audio samples
                controller.recordingStartNanos = max(videoTime, audioTime)
            }

            // Audio is flushed from the final start time whether or not it moved, and
            // detectionEnabled is set only when historical recording is on.
            controller.flushAudioSamples(controller.recordingStartNanos)
            controller.detectionEnabled = true
        }
    }
}
