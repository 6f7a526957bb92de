/*
 * Adapts a native H.264 software encoder to the VideoEncoder interface. initEncode stores the
 * settings and callback, sets up an offscreen EGL context when one is shared, and creates the
 * native encoder handle. The encoder then calls back: onCodecSpecificInfo builds the output
 * MediaFormat from the codec-specific data, and onEncodedFrame passes each frame to the callback
 * with a shifted timestamp. release frees the native handle and the EGL context and clears the
 * format.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.webrtc.EglBase;
import org.webrtc.InternalSoftwareVideoEncoder;

import app.detection.gl.Viewport;
import kotlin.jvm.internal.Intrinsics;
import logging.LogLevel;
import text.StringFormat;
import logging.Logger2;

public final class SoftwareVideoEncoder implements VideoEncoder, InternalSoftwareVideoEncoder.Callback
{
	public EglBase.Context eglContext;
	public EglBase eglBase;

	/**
	 * Native encoder handle; 0 means none, which both initEncode and release test.
	 */
	public long nativeEncoder;
	public MediaFormat outputFormat;
	public InternalSoftwareVideoEncoder encoder;
	public Viewport settings;
	/**
	 * Offset in nanoseconds added to every frame timestamp; it must be set before the first
	 * onEncodedFrame call.
	 */
	public Long ptsOffset;
	public EncodeCallback callback;

	@Override
	public final MediaFormat getMediaFormat()
	{
		return outputFormat;
	}

	@Override
	public final String getImplementationName()
	{
		return "internal-h264";
	}
	
	public final boolean initEncode(Viewport viewport, EncodeCallback encodeCallback)
	{
		Intrinsics.checkNotNullParameter(viewport, "settings");
		Intrinsics.checkNotNullParameter(encodeCallback, "encodeCallback");
		this.settings = viewport;
		this.callback = encodeCallback;
		// With a shared EGL context, a pbuffer-backed context is created and made current on this
		// thread; without one this step is skipped.
		if(eglContext != null)
		{
			try
			{
				eglBase = EglBase.create(eglContext, EglBase.CONFIG_PIXEL_BUFFER);
				if (eglBase != null) {
                    eglBase.createDummyPbufferSurface();
                }
				if (eglBase != null) {
                    eglBase.makeCurrent();
                }
			}
			catch (Exception e) {
                Logger2.log("SoftwareVideoEncoder", StringFormat.format("SoftwareVideoEncoder::initEncoder Exception: ", e.getMessage()), LogLevel.CRITICAL);
                release();
                return false;
            }
		}
		try
		{
            // A zero handle counts as failure, and every failure path calls release so a partial
            // setup does not outlive a false return.
            nativeEncoder = encoder.createEncoder(viewport.left, viewport.top, viewport.width, viewport.height);
            if (nativeEncoder == 0L) {
                release();
                return false;
            }
            return true;
        }
		catch (Exception e) {
            Logger2.log("SoftwareVideoEncoder", StringFormat.format("SoftwareVideoEncoder::initEncoder Exception: ", e.getMessage()), LogLevel.CRITICAL);
            release();
            return false;
        }
		catch (OutOfMemoryError e) {
            Logger2.log("SoftwareVideoEncoder", "SoftwareVideoEncoder::initEncoder OutOfMemoryError", LogLevel.CRITICAL);
            release();
            return false;
        }
	}

	@Override
	public final void onCodecSpecificInfo(ByteBuffer codecSpecificData0, ByteBuffer codecSpecificData1)
	{
		Viewport widthSource = this.settings;
		Intrinsics.checkNotNull(widthSource);
		Viewport heightSource = this.settings;
		Intrinsics.checkNotNull(heightSource);
		MediaFormat createVideoFormat = MediaFormat.createVideoFormat("video/avc", widthSource.left, heightSource.top);
		Intrinsics.checkNotNullExpressionValue(createVideoFormat, "createVideoFormat(...)");
		// The codec-specific data is copied into new buffers sized by capacity, so the format
		// holds its own bytes after this returns.
		if(codecSpecificData0 != null)
			createVideoFormat.setByteBuffer("csd-0", ByteBuffer.allocate(codecSpecificData0.capacity()).put(codecSpecificData0));
		if(codecSpecificData1 != null)
			createVideoFormat.setByteBuffer("csd-1", ByteBuffer.allocate(codecSpecificData1.capacity()).put(codecSpecificData1));
		outputFormat = createVideoFormat;
	}

	@Override
	public final void onEncodedFrame(ByteBuffer byteBuffer, boolean isKeyFrame, long presentationTimestampUs)
	{
		Intrinsics.checkNotNullParameter(byteBuffer, "byteBuffer");
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		// The whole buffer capacity counts as frame data; the offset stays 0.
		bufferInfo.size = byteBuffer.capacity();
		TimeUnit timeUnit = TimeUnit.NANOSECONDS;
		Long l = ptsOffset;
		Intrinsics.checkNotNull(l);
		// The offset is converted from ns to µs and added to the frame value as given, e.g.
		// 5,000,000 ns becomes 5,000 plus presentationTimestampUs.
		bufferInfo.presentationTimeUs = timeUnit.toMicros(l) + presentationTimestampUs;
		// 1 is MediaCodec.BUFFER_FLAG_KEY_FRAME; other frames keep flags 0.
		if(isKeyFrame)
			bufferInfo.flags = 1;
		EncodeCallback callback = this.callback;
		Intrinsics.checkNotNull(callback);
		callback.enqueueVideo(byteBuffer, bufferInfo);
	}

	@Override
	public final void release()
	{
		if(nativeEncoder != 0L)
		{
			encoder.release(nativeEncoder);
			nativeEncoder = 0L;
		}
		outputFormat = null;
		if(eglBase != null)
		{
			if(eglBase != null)
				eglBase.release();
			eglBase = null;
		}
	}
}
