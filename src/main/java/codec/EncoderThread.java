/*
 * Runs the audio encoding loop: while the shared run flag is set, it feeds queued audio samples
 * into codec input buffers, then drains encoded output and passes copies to the listener. An
 * output wait that times out sends control back to the input phase. After the flag clears, it
 * stops and releases the codec, nulls it in the shared state and empties the sample queue.
 */
package codec;

import android.media.MediaCodec;
import android.os.Process;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.webrtc.audio.JavaAudioDeviceModule;

import kotlin.jvm.internal.Intrinsics;
import logging.LogLevel;
import text.StringFormat;
import logging.Logger2;

public final class EncoderThread extends Thread
{
	public final EncoderState state;

	public EncoderThread(EncoderState encoderState)
	{
		this.state = encoderState;
	}

	@Override
	public final void run()
	{
		// Raises this thread's scheduling priority before encoding starts; on Android, lower
		// values mean higher priority.
		Process.setThreadPriority(-19);
		outer:
		while(this.state.running)
		{
			int dequeueInputBuffer;
			// a negative index other than -1 retries feeding the queued samples
			input:
			do
			{
				try
				{
					// A sample leaves the queue only after its buffer is queued to the codec, so a
					// sample that finds no free input buffer stays at the head for the next pass.
					while(!this.state.pendingSamples.isEmpty())
					{
						Object peek = this.state.pendingSamples.peek();
						Intrinsics.checkNotNull(peek);
						JavaAudioDeviceModule.AudioSamples audioSamples = (JavaAudioDeviceModule.AudioSamples)peek;
						MediaCodec mediaCodec = this.state.codec;
						Intrinsics.checkNotNull(mediaCodec);
						dequeueInputBuffer = mediaCodec.dequeueInputBuffer(0L);
						if(dequeueInputBuffer < 0)
							continue input;
						// Sample time goes from nanoseconds to microseconds, e.g. 1,500,000,000 ns
						// becomes 1,500,000 µs.
						long micros = TimeUnit.NANOSECONDS.toMicros(audioSamples.getNanoTime());
						MediaCodec mediaCodec2 = this.state.codec;
						Intrinsics.checkNotNull(mediaCodec2);
						ByteBuffer inputBuffer = mediaCodec2.getInputBuffer(dequeueInputBuffer);
						Intrinsics.checkNotNull(inputBuffer);
						inputBuffer.put(audioSamples.getData());
						MediaCodec mediaCodec3 = this.state.codec;
						Intrinsics.checkNotNull(mediaCodec3);
						mediaCodec3.queueInputBuffer(dequeueInputBuffer, 0, audioSamples.getData().length, micros, 0);
						this.state.pendingSamples.poll();
					}
					break;
				}
				catch(Exception e)
				{
					// A failure ends only the input phase; the queued samples stay and output is
					// still drained.
					Logger2.log("AudioEncoder", StringFormat.format("encodeData Exception ", e.getMessage()), LogLevel.CRITICAL);
					break;
				}
			}
			while(dequeueInputBuffer != -1);
			while(true)
			{
				int outputIndex = -1;
				try
				{
					while(true)
					{
						MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
						MediaCodec mediaCodec = this.state.codec;
						Intrinsics.checkNotNull(mediaCodec);
						// Waits up to 10 ms, since the timeout is in microseconds; any negative
						// result goes back to the outer loop, which checks the flag and feeds
						// input again.
						int dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000L);
						if(dequeueOutputBuffer < 0)
							continue outer;
						// Kept so the OutOfMemoryError handler can still return this buffer to the
						// codec.
						outputIndex = dequeueOutputBuffer;
						if(bufferInfo.presentationTimeUs > 0)
						{
							MediaCodec outputCodec = this.state.codec;
							Intrinsics.checkNotNull(outputCodec);
							ByteBuffer outputBuffer = outputCodec.getOutputBuffer(dequeueOutputBuffer);
							Intrinsics.checkNotNull(outputBuffer);
							((Buffer)outputBuffer).position(bufferInfo.offset).limit(bufferInfo.offset + bufferInfo.size);
							ByteBuffer cloneBuffer = ByteBuffer.allocate(bufferInfo.size).put(outputBuffer);
							this.state.listener.enqueueAudio(cloneBuffer, bufferInfo);
						}
						MediaCodec outputCodec = this.state.codec;
						Intrinsics.checkNotNull(outputCodec);
						outputCodec.releaseOutputBuffer(dequeueOutputBuffer, false);
						outputIndex = -1;
					}
				}
				catch(OutOfMemoryError e)
				{
					// keep draining the encoder output
					if(outputIndex >= 0)
					{
						try
						{
							this.state.codec.releaseOutputBuffer(outputIndex, false);
						}
						catch(IllegalStateException ex)
						{
							Logger2.log("AudioEncoder", StringFormat.format("releaseOutputBuffer IllegalStateException ", ex.getMessage()), LogLevel.CRITICAL);
						}
					}
				}
				catch(IllegalStateException e)
				{
					// The drain phase ends here and control returns to the outer loop's run check.
					Logger2.log("AudioEncoder", StringFormat.format("dequeueOutputBuffer IllegalStateException ", e.getMessage()), LogLevel.CRITICAL);
					break;
				}
			}
		}
		try
		{
			MediaCodec mediaCodec = state.codec;
			if(mediaCodec != null)
			{
				try
				{
					mediaCodec.stop();
				}
				catch(Exception e)
				{
					Logger2.log("AudioEncoder", StringFormat.format("stop Exception ", e.getMessage()), LogLevel.CRITICAL);
				}
			}
			mediaCodec = state.codec;
			if(mediaCodec != null)
				mediaCodec.release();
			state.codec = null;
			state.getClass();
			this.state.pendingSamples.clear();
		}
		catch(Exception e)
		{
			Logger2.log("AudioEncoder", StringFormat.format("release Exception ", e.getMessage()), LogLevel.CRITICAL);
		}
	}

}
