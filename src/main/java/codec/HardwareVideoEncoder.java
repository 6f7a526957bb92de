/*
 * Wraps a hardware H.264 encoder picked from the device's codec list, along with the EGL context,
 * drawer and surface that release frees. The constructor only chooses the codec name, and release
 * tears down whatever the output thread, codec, surface and EGL fields hold.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import app.detection.gl.Viewport;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.webrtc.EglBase;
import org.webrtc.GlRectDrawer;
import org.webrtc.ThreadUtils;

public final class HardwareVideoEncoder implements VideoEncoder
{
	/**
	 * Name prefixes of encoders treated as software; a codec whose name starts with any of them is
	 * skipped, and the match is case-sensitive.
	 */
	public static final String[] SOFTWARE_CODEC_PREFIXES = {
		"OMX.google.",
		"OMX.SEC.",
		"c2.android.",
		"OMX.k3."
	};
	public final String codecName;
	public final EglBase.Context eglContext;
	public final GlRectDrawer drawer;
	public MediaCodec codec;
	public MediaFormat outputFormat;
	public OutputDrainer outputThread;
	public volatile boolean running;
	public EncoderError state;
	public Surface surface;
	public EglBase eglBase;
	public Viewport settings;
	public EncodeCallback callback;

	@Override
	public final MediaFormat getMediaFormat()
	{
		return outputFormat;
	}

	@Override
	public final String getImplementationName()
	{
		return codecName;
	}

	public HardwareVideoEncoder(EglBase.Context context)
	{
		super();
		
		this.eglContext = context;
		this.state = EncoderError.NONE;
		this.drawer = new GlRectDrawer();
		
		// Takes the first encoder in list order that is not software and supports video/avc,
		// matched ignoring case; codecName stays null if none qualifies.
		int codecCount = MediaCodecList.getCodecCount();
		for(int i = 0; i < codecCount; i++)
		{
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if(codecInfo.isEncoder())
			{
				boolean isSoftware = false;
				for(int j = 0; j < 4; j++)
				{
					String name = codecInfo.getName();
					Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
					if(StringsKt.startsWith(name, SOFTWARE_CODEC_PREFIXES[j], false))
						isSoftware = true;
				}
				if(isSoftware)
					continue;
				String[] supportedTypes = codecInfo.getSupportedTypes();
				int length = supportedTypes.length;
				for(int j = 0; j < length; j++)
				{
					String supportedType = supportedTypes[j];
					if(StringsKt.equals(supportedType, "video/avc", true))
					{
						codecName = codecInfo.getName();
						return;
					}
				}
			}
		}
		
		codecName = null;
	}

	@Override
	public final void release()
	{
		// When an output thread exists, this clears running and waits up to three seconds for it
		// to exit, and does not stop or release the codec here; only without a thread does this
		// method stop and release the codec itself, ignoring any errors.
		if(outputThread != null)
		{
			running = false;
			ThreadUtils.joinUninterruptibly(outputThread, 3000L);
			outputThread = null;
		}
		else if(codec != null)
		{
			try
			{
				codec.stop();
			}
			catch(Exception ignored)
			{
			}
			try
			{
				if(codec != null)
					codec.release();
			}
			catch(Exception ignored)
			{
			}
		}
		codec = null;
		outputFormat = null;
		this.drawer.release();
		if(surface != null)
			surface.release();
		surface = null;
		if(eglBase != null)
			eglBase.release();
		eglBase = null;
	}
	
}
