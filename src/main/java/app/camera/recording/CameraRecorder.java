/*
 * Records camera frames and encoded audio and video samples into one file and then registers that
 * file as an event. encodeFrame rotates frames when needed and feeds them to the current video
 * encoder, or holds them in frameQueue while no encoder exists. enqueueVideo and enqueueAudio post
 * encoded samples to the EncThread handler as SampleWriteTasks. writeOrBuffer keeps samples in
 * sampleBacklog until the needed tracks exist, then starts the muxer's writer thread, flushes the
 * backlog and writes the rest directly. stopRecording2 clears the per-recording fields and calls
 * destroy, which writes backlog samples up to the stop time and releases encoder and muxer;
 * finalizeAndUpload checks the finished file, stores and publishes it, then stops.
 */
package app.camera.recording;

import android.graphics.Matrix;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.camera.media.ActivityCallback;
import app.camera.media.CameraDelayedTask;
import app.camera.media.MediaHandler;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import app.events.DeviceStatusCoroutine;
import app.events.PendingRecordingEvent;

import codec.EncodeCallback;
import codec.EncoderState;
import codec.FallbackVideoEncoder;
import codec.RecorderListener;

import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.database.AppDatabase;

import app.data.EventEntity;

import app.rtc.RtcHandler;
import app.rtc.RtcManager;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

import kotlin.jvm.internal.Intrinsics;

import sync.EventSync;
import app.events.RecordingEvent;

import logging.Logger2;

import text.StringFormat;

import logging.LogLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;
import org.webrtc.YuvConverter;

/**
 * Both listener roles are served by this one object, so encoder callbacks and recording control
 * share the fields below without locks; only videoEncoder is volatile and keyFrameRequested
 * atomic.
 */
public final class CameraRecorder implements RecorderListener, EncodeCallback {
    /**
     * Read once from the activity at construction; when true the muxer waits for an audio track
     * before starting, and destroy sets muted to its negation.
     */
    public boolean audioRequired;
    /**
     * Negative while no audio track exists; destroy and finalizeAndUpload test it against 0, and
     * writeOrBuffer needs it non-negative when audioRequired is true.
     */
    public int audioTrackIndex;
    public EncoderState encoderController;
    /**
     * Volatile so that destroy clearing it is seen by encodeFrame callers on other threads;
     * encodeFrame compares it by identity to reject frames meant for another encoder.
     */
    public volatile FallbackVideoEncoder videoEncoder;
    public final MediaHandler cameraHost;
    public final MediaHandler mediaHost;
    public EglBase.Context eglContext;
    /**
     * Presentation time in microseconds of the first video sample written; 0 means none yet, and
     * destroy resets it to 0.
     */
    public long firstPresentationTime;
    /**
     * When false, encodeFrame keeps no frames while no encoder exists.
     */
    public boolean frameQueueReady;
    public final Handler encoderHandler;
    public MediaMuxerWrapper muxer;
    public boolean muted;
    /**
     * Set once the writer thread is running and the backlog has been flushed; from then on samples
     * skip the backlog.
     */
    public boolean muxerStarted;
    public long frameCount;
    public PendingRecordingEvent pendingEvent;
    public RecorderState recorderState;
    public Long startTime;
    /**
     * Must be non-null whenever finalizeAndUpload reaches its stop step, which fails on null;
     * stopRecording2 clears it.
     */
    public Long stopTimestamp;
    public Long trackStartTime;
    public final ArrayList pendingEvents;
    /** What triggered the current recording (motion, sound, manual...), added by each detector that joins it. */
    public final java.util.LinkedHashSet<app.ui.RecordingSource> sources = new java.util.LinkedHashSet<>();
    /** When the camera was switched during the recording, in microseconds of System.nanoTime. */
    public Long pauseTimestamp;
    public final YuvConverter yuvConverter;
    /**
     * One-shot request: encodeFrame clears it with compareAndSet, so only the next encoded frame
     * is asked to be a key frame.
     */
    public final AtomicBoolean keyFrameRequested;

    public int bitrate;
    public int height;
    public int width;
    /**
     * Negative until a video track exists; writeOrBuffer starts the muxer only once it is
     * non-negative, and writeSample uses it to spot video samples.
     */
    public int videoTrackIndex;
    /**
     * Target rotation in degrees; texture frames with a different rotation are redrawn to match it
     * before encoding.
     */
    public int rotation;
    public String encoderName;

    /**
     * Frames held while no encoder exists; after each encodeFrame call at most 30 remain, and
     * drainFrames releases whatever is left.
     */
    public final ArrayDeque frameQueue;
    /**
     * Encoded samples that arrived before the muxer started, in arrival order; capped at 500,
     * beyond which new samples are dropped.
     */
    public final ArrayList sampleBacklog;

    public final boolean useSurfaceInput = true;

    public CameraRecorder(MediaHandler mediaHandler) {
        Intrinsics.checkNotNullParameter(mediaHandler, "mediaHandler");
        this.cameraHost = mediaHandler;
        this.yuvConverter = new YuvConverter();
        this.recorderState = RecorderState.NORMAL;
        this.keyFrameRequested = new AtomicBoolean();
        this.pendingEvents = new ArrayList();
        this.encoderName = "";
        // Tasks posted by enqueueVideo and enqueueAudio run on this dedicated thread one at a
        // time, in posting order.
        HandlerThread handlerThread = new HandlerThread("EncThread");
        handlerThread.start();
        this.encoderHandler = new Handler(handlerThread.getLooper());
        this.mediaHost = mediaHandler;
        this.audioRequired = mediaHandler.getCameraFragment().getCameraActivity().audioEnabled;
        // 31 matches the limit encodeFrame checks; the backlog starts with room for 5 and grows up
        // to the 500 cap in writeOrBuffer.
        this.frameQueue = new ArrayDeque(31);
        this.sampleBacklog = new ArrayList(5);
    }

    /**
     * Acts only when both track indices are negative; otherwise nothing happens. With a pending
     * event and start time it discards, warns or stores the file, and every path that does not
     * throw then requests a key frame and stops the recording at stopTimestamp.
     */
    public final void finalizeAndUpload() {
        try {
            if (this.audioTrackIndex < 0 && this.videoTrackIndex < 0) {
                if (this.pendingEvent != null && this.startTime != null) {
                    // The metadata passes through a JSONObject and straight back into the event
                    // fields; a JSONException there reaches sneakyThrow and is rethrown as is.
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("encoder", this.encoderName);
                    jSONObject.put("bitrate", this.bitrate);
                    jSONObject.put("muted", this.muted);
                    jSONObject.put("width", this.width);
                    jSONObject.put("height", this.height);
                    PendingRecordingEvent pendingRecordingEvent = this.pendingEvent;
                    if (pendingRecordingEvent != null) {
                        RecorderState recorderState2 = this.recorderState;
                        Intrinsics.checkNotNullParameter(recorderState2, "recorderState");
                        // Whole seconds since the event started must exceed 4: start 1000 and now
                        // 1004 gives 4, which is discarded; now 1005 gives 5 and goes on.
                        if ((System.currentTimeMillis() / 1000) - pendingRecordingEvent.startTime > 4) {
                            // Any recorder state other than NORMAL discards the event even when
                            // the file is good.
                            if (recorderState2 != RecorderState.NORMAL) {
                                Logger2.log("PendingEvent", "finalizeAndUploadEvent: RecorderState " + recorderState2 + ".", LogLevel.CRITICAL);
                                pendingRecordingEvent.discard();
                            } else if (pendingRecordingEvent.videoReady) {
                                Logger2.log("PendingEvent", "finalizeAndUploadEvent: videoReady is already true. finalizeAndUploadEvent called twice?", LogLevel.WARNING);
                            } else {
                                String string = jSONObject.getString("encoder");
                                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                                pendingRecordingEvent.encoder = string;
                                pendingRecordingEvent.bitrate = jSONObject.getInt("bitrate");
                                pendingRecordingEvent.muted = jSONObject.getBoolean("muted");
                                pendingRecordingEvent.width = jSONObject.getInt("width");
                                pendingRecordingEvent.height = jSONObject.getInt("height");
                                String localVideoFileName = pendingRecordingEvent.getLocalVideoFileName();
                                Intrinsics.checkNotNullParameter(localVideoFileName, "localVideoFileName");
                                // A missing file stops the recording and then throws
                                // FileNotFoundException out of this method.
                                if (!new File(localVideoFileName).exists()) {
                                    this.keyFrameRequested.set(true);
                                    Long stopAt = this.stopTimestamp;
                                    Intrinsics.checkNotNull(stopAt);
                                    stopRecording2(stopAt.longValue());
                                    throw new FileNotFoundException("VideoFile not found");
                                }
                                File file = new File(localVideoFileName);
                                // length stays 0 if the file is gone by now, which then falls into
                                // the discard branch below.
                                long length = 0;
                                if (file.exists()) {
                                    length = file.length();
                                }
                                pendingRecordingEvent.fileSize = length;
                                // Files of 32 bytes or less count as empty and are discarded;
                                // larger ones are marked ready first, so a second call only logs a
                                // warning.
                                if (length <= 32) {
                                    pendingRecordingEvent.discard();
                                } else {
                                    pendingRecordingEvent.videoReady = true;
                                    String str = pendingRecordingEvent.id;
                                    AppDatabase appDatabase = pendingRecordingEvent.database;
                                    // Only a NullPointerException while filling or inserting the
                                    // entity is caught and logged; the RecordingEvent is still
                                    // built, stored and published afterwards.
                                    try {
                                        EventEntity entity = pendingRecordingEvent.entity;
                                        entity.deviceUuid = pendingRecordingEvent.cameraId;
                                        entity.eventEpoch = pendingRecordingEvent.startTime;
                                        entity.duration = pendingRecordingEvent.duration;
                                        entity.type = pendingRecordingEvent.eventType;
                                        entity.trigger = pendingRecordingEvent.eventSubtype;
                                        entity.filesize = pendingRecordingEvent.fileSize;
                                        entity.muted = pendingRecordingEvent.muted;
                                        entity.encoder = pendingRecordingEvent.encoder;
                                        entity.bitrate = pendingRecordingEvent.bitrate;
                                        entity.width = pendingRecordingEvent.width;
                                        entity.height = pendingRecordingEvent.height;
                                        entity.smartType = pendingRecordingEvent.smartType.getCode();
                                        appDatabase.eventStoreDao().insert(entity);
                                        // The status coroutine runs on the IO dispatcher; this
                                        // method does not wait for it.
                                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceStatusCoroutine(2, null));
                                    } catch (NullPointerException e2) {
                                        Logger2.log("PendingEvent", StringFormat.join("updateLocalEventStore nullPtr, ", str, " -  ", e2.getMessage()), LogLevel.CRITICAL);
                                    }
                                    RecordingEvent recorded = new RecordingEvent(pendingRecordingEvent.entity);
                                    EventSync.store(recorded);
                                    EventSync.publish(recorded);
                                }
                            }
                        } else {
                            pendingRecordingEvent.discard();
                        }
                    }
                }
                // Reached whether the event was stored, discarded or absent; stopTimestamp must be
                // non-null here.
                this.keyFrameRequested.set(true);
                Long l = this.stopTimestamp;
                Intrinsics.checkNotNull(l);
                stopRecording2(l.longValue());
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked ones included, so a caller sees
            // the FileNotFoundException itself.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * j is the stop time, in the same microseconds as presentationTimeUs, used to cut off backlog
     * samples. Nothing happens while no video encoder is set; otherwise queued frames are released
     * and the encoder stopped and released before the muxer is finished.
     */
    public final void destroy(long j) {
        if (this.videoEncoder != null) {
            drainFrames();
            EncoderState encoderState = this.encoderController;
            if (encoderState != null) {
                encoderState.stopRunning();
            }
            this.yuvConverter.release();
            FallbackVideoEncoder fallbackVideoEncoder = this.videoEncoder;
            Intrinsics.checkNotNull(fallbackVideoEncoder);
            fallbackVideoEncoder.release();
            if (this.muxer != null) {
                // A stop time of 0 marks the recording ERROR_TIMESTAMP; it also puts every backlog
                // sample with a positive time past the stop time, so none of those is written.
                if (j == 0) {
                    this.recorderState = RecorderState.ERROR_TIMESTAMP;
                    Logger2.log("CameraRecorder", "destroy: timestamp is 0, clean up current recording.", LogLevel.WARNING);
                }
                if (this.muxerStarted) {
                    Iterator it = this.sampleBacklog.iterator();
                    // Past the stop time, stops at the first non-audio sample once audio was seen
                    // (at once when there is no audio track).
                    boolean z = this.audioTrackIndex < 0;
                    Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
                    while (it.hasNext()) {
                        EncodedSample encodedSample = (EncodedSample) it.next();
                        MediaCodec.BufferInfo bufferInfo = encodedSample.bufferInfo;
                        long j2 = bufferInfo.presentationTimeUs;
                        int i = encodedSample.trackIndex;
                        // Example with stop time 5_000_000 and no audio track: a sample at
                        // 4_900_000 is written and the first one at 5_100_000 ends the loop. A
                        // failed write also ends it.
                        if (j2 <= j) {
                            if (writeSample(i, encodedSample.byteBuffer, bufferInfo)) {
                                continue;
                            }
                        } else {
                            if (i == this.audioTrackIndex) {
                                z = true;
                                continue;
                            }
                            if (!z) {
                                continue;
                            }
                        }
                        break;
                    }
                    // Cleared before the muxer goes away, so samples arriving later land in the
                    // backlog instead of the released muxer.
                    this.muxerStarted = false;
                }
                // Samples left after the loop are dropped, also when the muxer never started.
                this.sampleBacklog.clear();
                try {
                    MediaMuxerWrapper mediaMuxerWrapper = this.muxer;
                    if (mediaMuxerWrapper != null) {
                        // release can wait up to 8 s for the writer thread and throws IOException
                        // on timeout; that is caught below, and muxer is nulled again after the
                        // catch so a failure still leaves none.
                        mediaMuxerWrapper.release();
                    }
                    this.muxer = null;
                    // muted ends up true exactly when audio was not required.
                    this.muted = !this.audioRequired;
                    this.firstPresentationTime = 0;
                } catch (Exception e) {
                    Logger2.log("CameraRecorder", StringFormat.concat("resetAllTracks Exception ", e.getMessage()), LogLevel.CRITICAL);
                }
                this.muxer = null;
            }
            this.encoderController = null;
            this.videoEncoder = null;
        }
    }

    /** Tears down the encoders and muxer of a start that failed or was left over; recorderState is kept. */
    public final void releaseEncoder() {
        // Saved because destroy(0) sets ERROR_TIMESTAMP whenever a muxer exists.
        RecorderState state = this.recorderState;
        destroy(0L);
        this.recorderState = state;
    }

    /**
     * A frame is accepted when it comes from the current encoder, when no encoder is set, or when
     * no encoder is passed; a frame from any other encoder is released at once. Accepted frames
     * always enter the queue first and the oldest one is taken out, so frames held before the
     * encoder appeared are encoded first.
     */
    public final void encodeFrame(FallbackVideoEncoder fallbackVideoEncoder, VideoFrame videoFrame, long j, RendererCommon.GlDrawer glDrawer) {
        if (Intrinsics.areEqual(this.videoEncoder, fallbackVideoEncoder) || this.videoEncoder == null || fallbackVideoEncoder == null) {
            ArrayDeque arrayDeque = this.frameQueue;
            Intrinsics.checkNotNull(arrayDeque);
            arrayDeque.offer(new VideoFrameHolder(videoFrame));
            // One in, one out: with an encoder the queue length stays what it was when the encoder
            // appeared, so 30 held frames remain a 30-frame lag.
            FallbackVideoEncoder fallbackVideoEncoder2 = this.videoEncoder;
            if (fallbackVideoEncoder2 != null) {
                ArrayDeque arrayDeque2 = this.frameQueue;
                VideoFrameHolder videoFrameHolder = arrayDeque2 != null ? (VideoFrameHolder) arrayDeque2.poll() : null;
                Intrinsics.checkNotNull(videoFrameHolder);
                VideoFrame videoFrame2 = videoFrameHolder.frame;
                // Rotates texture frames to the recorder's rotation before encoding.
                if (glDrawer != null && videoFrame2.getRotation() - this.rotation != 0) {
                    VideoFrame.Buffer buffer = videoFrame2.getBuffer();
                    TextureBufferImpl textureBufferImpl = buffer instanceof TextureBufferImpl ? (TextureBufferImpl) buffer : null;
                    if (textureBufferImpl != null) {
                        // Difference in degrees, possibly negative: frame 0 and recorder 90 give
                        // -90, and -90 % 180 is -90, so width and height swap; a difference of 180
                        // keeps them.
                        int rotation = videoFrame2.getRotation() - this.rotation;
                        int i = rotation % 180;
                        int width = i == 0 ? textureBufferImpl.getWidth() : textureBufferImpl.getHeight();
                        int height = i == 0 ? textureBufferImpl.getHeight() : textureBufferImpl.getWidth();
                        // Rotates about the texture centre in the buffer's 0 to 1 coordinates; the
                        // new frame carries rotation 0 since the turn is already applied.
                        Matrix matrix = new Matrix();
                        matrix.preTranslate(0.5f, 0.5f);
                        matrix.preRotate(rotation);
                        matrix.preTranslate(-0.5f, -0.5f);
                        VideoFrame videoFrame3 = new VideoFrame(textureBufferImpl.applyTransformMatrix(matrix, width, height), 0, videoFrame2.getTimestampNs());
                        // From here videoFrame2 is the rotated frame, which is released after
                        // encoding or on failure.
                        videoFrame2.release();
                        videoFrame2 = videoFrame3;
                    }
                }
                try {
                    FallbackVideoEncoder fallbackVideoEncoder3 = this.videoEncoder;
                    Intrinsics.checkNotNull(fallbackVideoEncoder3);
                    // compareAndSet consumes a pending key-frame request, so it applies to this
                    // frame only.
                    fallbackVideoEncoder3.encodeFrame(videoFrame2, this.keyFrameRequested.compareAndSet(true, false));
                    videoFrame2.release();
                    return;
                } catch (Exception e) {
                    Logger2.log("CameraRecorder", StringFormat.concat("encodeFrame Exception ", e.getMessage()), LogLevel.CRITICAL);
                    videoFrame2.release();
                    return;
                }
            }
            ArrayDeque arrayDeque3 = this.frameQueue;
            Intrinsics.checkNotNull(arrayDeque3);
            // Without an encoder the oldest frame is dropped when 31 are queued or when holding is
            // off: 30 queued plus the new one make 31, the oldest goes and 30 remain; with
            // frameQueueReady false the queue does not grow.
            if (arrayDeque3.size() >= 31 || !this.frameQueueReady) {
                ArrayDeque arrayDeque4 = this.frameQueue;
                VideoFrameHolder videoFrameHolder2 = arrayDeque4 != null ? (VideoFrameHolder) arrayDeque4.poll() : null;
                VideoFrame videoFrame4 = videoFrameHolder2 != null ? videoFrameHolder2.frame : null;
                Intrinsics.checkNotNull(videoFrame4);
                videoFrame4.release();
            }
        } else {
            // Frames from a different encoder than the current one are released and never queued.
            videoFrame.release();
        }
    }

    /**
     * Copies the sample's bytes into a new heap buffer before posting, so the EncThread task reads
     * its own copy rather than the codec's buffer; bufferInfo is passed on as given.
     */
    public final void enqueueVideo(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        Intrinsics.checkNotNullParameter(byteBuffer, "byteBuffer");
        // Position and limit narrow the codec buffer to offset through offset + size, so put
        // copies exactly size bytes.
        byteBuffer.position(bufferInfo.offset);
        byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
        ByteBuffer byteBuffer2 = ByteBuffer.allocate(bufferInfo.size);
        byteBuffer2.put(byteBuffer);
        Intrinsics.checkNotNull(byteBuffer2);
        Handler handler = this.encoderHandler;
        if (handler != null) {
            handler.post(new SampleWriteTask(this, bufferInfo, byteBuffer2, 0));
        }
    }

    /**
     * Releases and removes every queued frame; destroy calls it before releasing the encoder so no
     * held frame outlives it.
     */
    public final void drainFrames() {
        while (true) {
            ArrayDeque arrayDeque = this.frameQueue;
            if (arrayDeque == null || arrayDeque.size() != 0) {
                ArrayDeque arrayDeque2 = this.frameQueue;
                VideoFrameHolder videoFrameHolder = arrayDeque2 != null ? (VideoFrameHolder) arrayDeque2.poll() : null;
                Intrinsics.checkNotNull(videoFrameHolder);
                videoFrameHolder.frame.release();
            } else {
                return;
            }
        }
    }

    /**
     * Resets the recording on all sides: tells a remote viewer the state is -1 over the data
     * channel, clears the fragment's detection state, clears the per-recording fields and then
     * destroys encoder and muxer with j as the stop time. The fields are cleared before destroy,
     * so they end up null even if destroy fails; such a failure is only logged.
     */
    public final void stopRecording2(long j) {
        try {
            Breadcrumb breadcrumb = new Breadcrumb();
            breadcrumb.setCategory("CameraRecorder");
            breadcrumb.setMessage("stopRecording");
            breadcrumb.setLevel(SentryLevel.INFO);
            Sentry.addBreadcrumb(breadcrumb);
            Logger2.log("CameraRecorder", "stopRecording()", LogLevel.INFO);
            this.trackStartTime = null;
            MediaHandler mediaHandler = this.cameraHost;
            mediaHandler.getClass();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("upd_recording_state", -1);
            RtcManager rtcHandle = mediaHandler.getRemoteViewer();
            // No message is sent when getRemoteViewer returns null.
            if (rtcHandle != null) {
                ((RtcHandler) rtcHandle).sendDataChannelMessage(null, jSONObject);
            }
            CameraFragment cameraFragment = mediaHandler.getCameraFragment();
            cameraFragment.detectionStartTime = 0L;
            cameraFragment.detectionTypes.clear();
            cameraFragment.getCameraActivity().runOnUiThread(new CameraDelayedTask(cameraFragment, 3));
            mediaHandler.detectionEnabled = false;
            this.pendingEvent = null;
            this.startTime = null;
            this.frameCount = 0L;
            this.stopTimestamp = null;
            try {
                destroy(j);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("CameraRecorder", StringFormat.concat("stopRecording Exception ", e.getMessage()), LogLevel.CRITICAL);
            }
        } catch (Throwable throwable) {
            // Checked exceptions outside destroy, such as the JSONException that put declares, are
            // rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Maps the recorder state's ordinal to a value for ActivityCallback; ordinal 0 does nothing.
     * Every other known ordinal first stops the encoder with stopEncoder2(0), then runs
     * ActivityCallback on the camera thread with the chosen value; an ordinal above 5 throws
     * NoWhenBranchMatchedException.
     */
    public final void updateStatusText() {
        int i;
        switch (this.recorderState.ordinal()) {
            case 0:
                return;
            case 1:
                i = 2132017816;
                break;
            case 2:
                i = 2132017813;
                break;
            case 3:
                i = 2132017814;
                break;
            case 4:
                i = 2132017815;
                break;
            case 5:
                i = 2132017812;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        MediaHandler mediaHandler = this.mediaHost;
        if (mediaHandler != null) {
            mediaHandler.stopEncoder2(0);
            mediaHandler.getCameraFragment().runOnCameraThread(new ActivityCallback(mediaHandler, i));
        }
    }

    /**
     * Writes a sample straight to the muxer once it has started, otherwise keeps it in the
     * backlog. The muxer starts on the first call after the video track and, when audio is
     * required, the audio track exist.
     */
    public final void writeOrBuffer(int i, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (!this.muxerStarted && this.videoTrackIndex >= 0 && (!this.audioRequired || this.audioTrackIndex >= 0)) {
            MediaMuxerWrapper mediaMuxerWrapper = this.muxer;
            if (mediaMuxerWrapper != null) {
                try {
                    if (mediaMuxerWrapper.state == 0) {
                        // The writer thread is created on demand; an OutOfMemoryError here is
                        // ignored and leaves state at 0, so the next sample tries again.
                        HandlerThread handlerThread = new HandlerThread("MuxThread");
                        handlerThread.start();
                        Looper looper = handlerThread.getLooper();
                        Intrinsics.checkNotNullExpressionValue(looper, "getLooper(...)");
                        mediaMuxerWrapper.writerHandler = new RecorderMessageHandler(mediaMuxerWrapper, looper, 0);
                        mediaMuxerWrapper.state = 1;
                    }
                } catch (OutOfMemoryError unused) {
                }
            }
            MediaMuxerWrapper mediaMuxerWrapper2 = this.muxer;
            // Flushes the backlog in arrival order before the current sample, keeping earlier
            // samples first in the file; a failed write or ConcurrentModificationException ends
            // the flush and clear drops the rest.
            if (mediaMuxerWrapper2 != null && mediaMuxerWrapper2.state == 1) {
                this.muxerStarted = true;
                Iterator it = this.sampleBacklog.iterator();
                Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
                while (it.hasNext()) {
                    try {
                        EncodedSample encodedSample = (EncodedSample) it.next();
                        if (writeSample(encodedSample.trackIndex, encodedSample.byteBuffer, encodedSample.bufferInfo)) {
                            continue;
                        }
                    } catch (ConcurrentModificationException e) {
                        Logger2.log("CameraRecorder", StringFormat.concat("writeInitialDataAndClearTracks ConcurrentModificationException ", e.getMessage()), LogLevel.CRITICAL);
                        break;
                    }
                    break;
                }
                this.sampleBacklog.clear();
            }
        }
        // If the muxer could not start, the sample is buffered: with audio required but no audio
        // track yet, samples pile up to 500 and the 501st and later are dropped.
        if (this.muxerStarted) {
            writeSample(i, byteBuffer, bufferInfo);
            return;
        }
        ArrayList arrayList = this.sampleBacklog;
        Intrinsics.checkNotNull(arrayList);
        if (arrayList.size() < 500) {
            ArrayList arrayList2 = this.sampleBacklog;
            Intrinsics.checkNotNull(arrayList2);
            arrayList2.add(new EncodedSample(i, byteBuffer, bufferInfo));
        }
    }

    /**
     * Returns false only when the muxer throws, such as its IllegalStateException before it has
     * started, which ends the flush loops in writeOrBuffer and destroy; with no muxer it returns
     * true without writing. The first video sample written sets firstPresentationTime.
     */
    public final boolean writeSample(int i, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        try {
            MediaMuxerWrapper mediaMuxerWrapper = this.muxer;
            if (mediaMuxerWrapper != null) {
                mediaMuxerWrapper.writeSample(i, byteBuffer, bufferInfo);
            }
            if (i == this.videoTrackIndex) {
                long j = bufferInfo.presentationTimeUs;
                if (this.firstPresentationTime == 0) {
                    this.firstPresentationTime = j;
                }
            }
            return true;
        } catch (Exception e) {
            Logger2.log("CameraRecorder", StringFormat.concat("writeSampleData Exception ", e.getMessage()), LogLevel.CRITICAL);
            return false;
        }
    }

    /**
     * Posts the audio sample to EncThread with marker 1 where video uses 0; the caller's buffer is
     * passed without a copy, so its contents must stay valid until the task runs.
     */
    public final void enqueueAudio(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        Handler handler = this.encoderHandler;
        Intrinsics.checkNotNull(handler);
        handler.post(new SampleWriteTask(this, bufferInfo, byteBuffer, 1));
    }

    // Rethrows checked exceptions (JSON, missing file) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns: the unchecked cast lets the original throwable propagate, and the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
