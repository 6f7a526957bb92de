/*
 * Drives a native muxer through a small state machine: -1 while constructing, 0 once createMuxer
 * has returned and tracks may be added, 1 once CameraRecorder.writeOrBuffer attaches a writer
 * thread, 2 after release. addTrack registers a video or audio track from a MediaFormat and keeps
 * the native index for routing. writeSample turns each sample's time into milliseconds relative to
 * the first sample and posts it to the writer handler as message 0 (video), 1 (audio) or 2 (data
 * track 50). release posts message 3 and waits for the writer thread, or destroys the native muxer
 * itself when no writer was attached.
 */
package app.camera.recording;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.SparseIntArray;

import app.ui.AppHelper;

import com.sylarel.nora.App;
import com.sylarel.nora.media.NativeMuxer;


import text.StringFormat;

import logging.LogLevel;

import logging.Logger2;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

import org.webrtc.ThreadUtils;

public final class MediaMuxerWrapper {
    public int audioTrack;
    public boolean audioStarted;
    /**
     * Relative time of the first video sample; data-track times are measured from it.
     */
    public long audioOffsetMs;
    /**
     * Fixed index for data samples, not assigned by addTrack.
     */
    public final int dataTrack;
    public boolean videoStarted;
    /**
     * Time in ms of the first sample of any track; 0 means unset.
     */
    public long firstTimestampMs;

    /**
     * Set by the owner when moving to state 1; receives every sample and the final message 3.
     */
    public RecorderMessageHandler writerHandler;
    public final NativeMuxer nativeMuxer;
    /**
     * Handle from createMuxer; addTrack refuses to run when it is 0.
     */
    public final long nativeHandle;
    public int state;
    public int videoTrack;

    public MediaMuxerWrapper(String str) {
        NativeMuxer nativeMuxer = new NativeMuxer();
        try {
            App app = App.instance;
            Context applicationContext = AppHelper.getInstance().getApplicationContext();
            // A load failure is only logged; construction still goes on to createMuxer.
            System.loadLibrary("nora");
        } catch (UnsatisfiedLinkError e) {
            Logger2.log("NativeMuxer", StringFormat.concat("Failed to load native library: nora Error: ", e.getMessage()), LogLevel.CRITICAL);
        }
        this.nativeMuxer = nativeMuxer;
        this.state = -1;
        this.videoTrack = -1;
        this.audioTrack = -1;
        this.dataTrack = 50;
        this.nativeHandle = nativeMuxer.createMuxer(str);
        this.state = 0;
    }

    // AAC sampling frequency indexes.
    public static final SparseIntArray sampleRateIndexes = new SparseIntArray();

    static {
        sampleRateIndexes.put(96000, 0);
        sampleRateIndexes.put(88200, 1);
        sampleRateIndexes.put(64000, 2);
        sampleRateIndexes.put(48000, 3);
        sampleRateIndexes.put(44100, 4);
        sampleRateIndexes.put(32000, 5);
        sampleRateIndexes.put(24000, 6);
        sampleRateIndexes.put(22050, 7);
        sampleRateIndexes.put(16000, 8);
        sampleRateIndexes.put(12000, 9);
        sampleRateIndexes.put(11025, 10);
        sampleRateIndexes.put(8000, 11);
        sampleRateIndexes.put(7350, 12);
    }

    /**
     * Allowed only in state 0 with a non-zero handle; the mime prefix picks video or audio, and
     * any other type throws. The returned native index is what callers pass back to writeSample.
     */
    public final int addTrack(MediaFormat mediaFormat) {
        int addVideoTrack;
        if (this.state != 0) {
            throw new IllegalStateException("Muxer is the wrong state.");
        }
        if (this.nativeHandle == 0) {
            throw new IllegalStateException("Muxer has been released.");
        }
        String string = mediaFormat.getString("mime");
        Intrinsics.checkNotNull(string);
        if (StringsKt.startsWith(string, "video", false)) {
            int integer = mediaFormat.getInteger("width");
            int integer2 = mediaFormat.getInteger("height");
            if (integer == 0 || integer2 == 0) {
                throw new IllegalArgumentException("Invalid format.".toString());
            }
            ByteBuffer byteBuffer = mediaFormat.getByteBuffer("csd-0");
            ByteBuffer byteBuffer2 = mediaFormat.getByteBuffer("csd-1");
            byte[] bArr = null;
            // Both codec-specific buffers are joined into one array, csd-0 first, and the native
            // call gets null if either is missing; array() takes each whole backing array
            // regardless of position and limit.
            if (byteBuffer != null && byteBuffer2 != null) {
                byte[] array = byteBuffer.array();
                Intrinsics.checkNotNullExpressionValue(array, "array(...)");
                byte[] array2 = byteBuffer2.array();
                Intrinsics.checkNotNullExpressionValue(array2, "array(...)");
                bArr = new byte[array.length + array2.length];
                System.arraycopy(array, 0, bArr, 0, array.length);
                System.arraycopy(array2, 0, bArr, array.length, array2.length);
            }
            addVideoTrack = this.nativeMuxer.addVideoTrack(this.nativeHandle, integer, integer2, bArr);
            this.videoTrack = addVideoTrack;
        } else {
            if (!StringsKt.startsWith(string, "audio", false)) {
                throw new IllegalArgumentException("Unknown format.");
            }
            int integer3 = mediaFormat.getInteger("aac-profile");
            int integer4 = mediaFormat.getInteger("sample-rate");
            int integer5 = mediaFormat.getInteger("channel-count");
            // ADTS header carrying the AAC profile, sample-rate index and channel configuration.
            byte[] bArr2 = {-1, -7, (byte) (((integer3 - 1) << 6) + (sampleRateIndexes.get(integer4) << 2) + (integer5 >> 2)), (byte) ((integer5 & 3) << 6), 0, -1, -4};
            addVideoTrack = this.nativeMuxer.addAudioTrack(this.nativeHandle, bArr2);
            this.audioTrack = addVideoTrack;
        }
        return addVideoTrack;
    }

    /**
     * In state 1 the writer finishes the file: message 3 is posted and the writer thread joined
     * for up to 8000 ms, and an IOException on timeout leaves state at 1. In state 0 the native
     * muxer is destroyed here. Any other state simply becomes 2.
     */
    public final void release() throws IOException {
        int i = this.state;
        if (i == 1) {
            RecorderMessageHandler recorderMessageHandler = this.writerHandler;
            if (recorderMessageHandler != null) {
                Intrinsics.checkNotNull(recorderMessageHandler);
                recorderMessageHandler.sendMessage(recorderMessageHandler.obtainMessage(3));
            }
            RecorderMessageHandler recorderMessageHandler2 = this.writerHandler;
            Looper looper = recorderMessageHandler2 != null ? recorderMessageHandler2.getLooper() : null;
            if (!ThreadUtils.joinUninterruptibly(looper != null ? looper.getThread() : null, 8000L)) {
                throw new IOException("Muxer thread timed out");
            }
            this.state = 2;
            return;
        }
        if (i == 0) {
            this.nativeMuxer.destroyMuxer(this.nativeHandle);
        }
        this.state = 2;
    }

    /**
     * Needs state 1. Times become milliseconds from the first sample of any track, despite the
     * name timeUs: a first sample at 5_000_000 us sets firstTimestampMs to 5000, and a sample at
     * 5_040_000 us then gets 40.
     */
    public final void writeSample(int i, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        Intrinsics.checkNotNullParameter(byteBuffer, "byteBuffer");
        if (this.state != 1) {
            throw new IllegalStateException("Muxer hasn't started.");
        }
        if (this.firstTimestampMs == 0) {
            this.firstTimestampMs = bufferInfo.presentationTimeUs / 1000;
        }
        MuxSample muxSample = new MuxSample();
        muxSample.flags = 0;
        muxSample.timeUs = 0L;
        muxSample.buffer = null;
        long j = (bufferInfo.presentationTimeUs / 1000) - this.firstTimestampMs;
        muxSample.timeUs = j;
        muxSample.buffer = byteBuffer;
        if (i == this.videoTrack) {
            // The first video sample's relative time becomes audioOffsetMs, e.g. 40 when audio
            // came first and video 40 ms later.
            if (!this.videoStarted) {
                this.videoStarted = true;
                this.audioOffsetMs = j;
            }
            // Bit 1 is MediaCodec's key-frame flag and the only video flag forwarded.
            if ((bufferInfo.flags & 1) != 0) {
                muxSample.flags = 1;
            }
            RecorderMessageHandler recorderMessageHandler = this.writerHandler;
            if (recorderMessageHandler != null) {
                recorderMessageHandler.sendMessage(recorderMessageHandler.obtainMessage(0, muxSample));
                return;
            }
            return;
        }
        if (i == this.audioTrack) {
            // Only the first audio sample is flagged 1; later ones carry 0.
            if (!this.audioStarted) {
                muxSample.flags = 1;
                this.audioStarted = true;
            }
            RecorderMessageHandler recorderMessageHandler2 = this.writerHandler;
            if (recorderMessageHandler2 != null) {
                recorderMessageHandler2.sendMessage(recorderMessageHandler2.obtainMessage(1, muxSample));
                return;
            }
            return;
        }
        if (i == this.dataTrack) {
            muxSample.flags = bufferInfo.flags;
            // Data samples are timed from the first video sample: at relative 100 ms with
            // audioOffsetMs 40 they get 60; their flags pass through unchanged.
            muxSample.timeUs = j - this.audioOffsetMs;
            RecorderMessageHandler recorderMessageHandler3 = this.writerHandler;
            if (recorderMessageHandler3 != null) {
                recorderMessageHandler3.sendMessage(recorderMessageHandler3.obtainMessage(2, muxSample));
                return;
            }
            return;
        }
        // Any index other than the video, audio and data tracks throws.
        throw new IllegalArgumentException("Unknown trackIndex.");
    }
}
