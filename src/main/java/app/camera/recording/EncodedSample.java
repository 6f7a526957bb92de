/*
 * Holds one encoded sample as its muxer track index, its data buffer and its
 * MediaCodec.BufferInfo, all set once at construction; the byteBuffer argument must not be null.
 */
package app.camera.recording;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public final class EncodedSample {
  public final int trackIndex;
  public final ByteBuffer byteBuffer;
  public final MediaCodec.BufferInfo bufferInfo;
  
  public EncodedSample(int trackIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(byteBuffer, "byteBuffer");
    this.trackIndex = trackIndex;
    this.byteBuffer = byteBuffer;
    this.bufferInfo = bufferInfo;
  }

}
