package codec;

/**
 * Why the hardware encoder was given up; NONE while it works.
 */
public enum EncoderError
{
	NONE,
	INIT_ENCODER,
	CONFIGURE,
	START,
	OOM,
	GLES_ERROR
}
