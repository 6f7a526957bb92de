/*
 * Carries one sample's bytes, flags and relative time in milliseconds to the writer.
 */
package app.camera.recording;

import java.nio.ByteBuffer;

public final class MuxSample {
    public ByteBuffer buffer;
    public int flags;
    public long timeUs;
}
