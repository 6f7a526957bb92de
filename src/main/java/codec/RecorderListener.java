package codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Receives the encoded audio samples of EncoderThread.
 */
public interface RecorderListener
{
	void enqueueAudio(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);
}
