// Stand-in for the custom WebRTC build's native H.264 software encoder ("internal-h264"), which cannot load in the
// JVM. It does no H.264: each frame's raw I420 planes are handed to the callback as that frame's payload.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class InternalSoftwareVideoEncoder {
    /** Receives the codec configuration once and then each encoded frame. */
    public interface Callback {
        void onCodecSpecificInfo(ByteBuffer codecSpecificData0, ByteBuffer codecSpecificData1);

        void onEncodedFrame(ByteBuffer byteBuffer, boolean isKeyFrame, long presentationTimestampUs);
    }

    public Callback listener;
    private final Map<Long, int[]> encoders = new HashMap<>();
    private long nextHandle = 1;

    /** A handle for an encoder of that size, bit rate and frame rate; 0 when the size is unusable. */
    public synchronized long createEncoder(int width, int height, int bitRate, int frameRate) {
        if (width <= 0 || height <= 0) {
            return 0L;
        }
        long handle = nextHandle++;
        encoders.put(handle, new int[] {width, height, 0});
        return handle;
    }

    public synchronized boolean encodeFrame(long handle, VideoFrame.Buffer buffer, long presentationTimestampUs,
            boolean keyFrame) {
        int[] encoder = encoders.get(handle);
        if (encoder == null || listener == null) {
            return false;
        }
        VideoFrame.I420Buffer i420 = buffer.toI420();
        if (encoder[2] == 0) {
            encoder[2] = 1;
            listener.onCodecSpecificInfo(null, null);
            keyFrame = true;
        }
        ByteBuffer y = i420.getDataY();
        ByteBuffer u = i420.getDataU();
        ByteBuffer v = i420.getDataV();
        ByteBuffer out = ByteBuffer.allocate(y.remaining() + u.remaining() + v.remaining());
        out.put(y).put(u).put(v).flip();
        i420.release();
        listener.onEncodedFrame(out, keyFrame, presentationTimestampUs);
        return true;
    }

    public synchronized void release(long handle) {
        encoders.remove(handle);
    }
}
