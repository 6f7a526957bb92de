/*
 * Shared contract of both video encoders: output format, implementation name and teardown.
 */
package codec;

import android.media.MediaFormat;

public interface VideoEncoder
{
	MediaFormat getMediaFormat();

	String getImplementationName();

	void release();
}
