/*
 * Holds the state shared between the recorder and EncoderThread: a run flag guarded by lock, the
 * codec, the listener for encoded audio, and the queue of samples waiting for the codec.
 */
package codec;

import android.media.MediaCodec;

import java.util.concurrent.LinkedBlockingQueue;

import kotlin.jvm.internal.Intrinsics;

public final class EncoderState
{
	public boolean running;
	public final RecorderListener listener;
	public volatile MediaCodec codec;
	public final Object lock;
	public final LinkedBlockingQueue<Object> pendingSamples;

	public EncoderState(RecorderListener listener, int sampleRate, int channelCount)
	{
		Intrinsics.checkNotNullParameter(listener, "listener");
		this.listener = listener;
		this.lock = new Object();
		this.pendingSamples = new LinkedBlockingQueue<Object>();
	}
	
	/**
	 * EncoderThread reads the flag only at the top of its loop, so it finishes its current pass
	 * before it cleans up.
	 */
	public final void stopRunning()
	{
		synchronized(this.lock)
		{
			this.running = false;
		}
	}

	/**
	 * Frees a codec that never reached EncoderThread (a failed start).
	 */
	public final void release()
	{
		MediaCodec mediaCodec = this.codec;
		this.codec = null;
		if(mediaCodec != null)
			mediaCodec.release();
	}
}
