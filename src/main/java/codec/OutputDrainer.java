package codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import logging.LogLevel;
import logging.Logger2;

/**
 * Drains the hardware encoder's output while it runs: the output format (with its codec config) goes to
 * outputFormat, each encoded sample to the encode callback. It stops and releases the codec when it ends.
 */
public final class OutputDrainer extends Thread
{
	public final HardwareVideoEncoder encoder;
	public final MediaCodec codec;

	public OutputDrainer(HardwareVideoEncoder encoder, MediaCodec codec)
	{
		super("HardwareVideoEncoderOutput");
		this.encoder = encoder;
		this.codec = codec;
	}

	@Override
	public final void run()
	{
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		try
		{
			while(encoder.running)
			{
				int index = codec.dequeueOutputBuffer(info, 100000L);
				if(index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				{
					encoder.outputFormat = codec.getOutputFormat();
				}
				else if(index >= 0)
				{
					if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0)
					{
						ByteBuffer output = codec.getOutputBuffer(index);
						output.position(info.offset).limit(info.offset + info.size);
						ByteBuffer copy = ByteBuffer.allocate(info.size).put(output);
						MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
						copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
						encoder.callback.enqueueVideo(copy, copyInfo);
					}
					codec.releaseOutputBuffer(index, false);
				}
			}
		}
		catch(IllegalStateException e)
		{
			Logger2.log("HardwareVideoEncoder", "drainOutput IllegalStateException " + e.getMessage(), LogLevel.CRITICAL);
		}
		try
		{
			codec.stop();
		}
		catch(IllegalStateException ignored)
		{
		}
		codec.release();
	}
}
