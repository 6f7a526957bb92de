package codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Receives the encoded video samples of the hardware and software encoders.
 */
public interface EncodeCallback
{
	void enqueueVideo(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);
}
