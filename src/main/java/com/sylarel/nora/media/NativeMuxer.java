/*
 * Declares JNI entry points for a native muxer. createMuxer returns a long handle that every other
 * method takes as its first argument; destroyMuxer takes that handle back.
 */
package com.sylarel.nora.media;

public final class NativeMuxer {
    public final native long createMuxer(String outputPath);
    public final native int addVideoTrack(long muxer, int width, int height, byte[] config);
    public final native int addAudioTrack(long muxer, byte[] config);
    public final native void addVideoData(long muxer, byte[] data, long timestamp, int flags);
    public final native void addAudioData(long muxer, byte[] data, long timestamp, int flags);
    public final native void destroyMuxer(long muxer);
}
