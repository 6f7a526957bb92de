/*
 * Writes one encoded sample to the recorder's muxer, with kind 0 for video and any other kind for
 * audio. While a branch has no track index and no stop timestamp is set, it first adds its track,
 * taking the format from the video encoder or from the audio codec's output format. Samples before
 * the stop timestamp go to writeOrBuffer. A sample at or past the stop is written with flag 4 if
 * the track is still open, then the index is reset to -1 and finalizeAndUpload runs.
 */
package app.camera.recording;

import kotlin.jvm.internal.Intrinsics;

import codec.EncoderState;
import codec.FallbackVideoEncoder;

import logging.LogLevel;

import logging.Logger2;

import text.StringFormat;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public final class SampleWriteTask implements Runnable {
  public final int kind;
  public final CameraRecorder recorder;
  public final MediaCodec.BufferInfo bufferInfo;
  public final ByteBuffer byteBuffer;

  public SampleWriteTask(CameraRecorder recorder, MediaCodec.BufferInfo info, ByteBuffer buffer, int kind) {
    this.kind = kind;
    this.recorder = recorder;
    this.bufferInfo = info;
    this.byteBuffer = buffer;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        CameraRecorder rec = this.recorder;
        MediaCodec.BufferInfo info = this.bufferInfo;
        ByteBuffer buffer = this.byteBuffer;
        Intrinsics.checkNotNullParameter(rec, "this$0");
        Intrinsics.checkNotNullParameter(info, "$bufferInfo");
        Intrinsics.checkNotNullParameter(buffer, "$byteBuffer");
        // With no muxer the sample is dropped without any log.
        if (rec.muxer != null) {
          // Tracks are added only before a stop is requested. If a stop comes before the first
          // sample, the track is never added.
          if (rec.videoTrackIndex < 0 && rec.stopTimestamp == null) {
            try {
              FallbackVideoEncoder encoder = rec.videoEncoder;
              if (encoder == null) {
                return;
              }
              MediaFormat format = encoder.getMediaFormat();
              if (format == null) {
                return;
              }
              MediaMuxerWrapper muxer = rec.muxer;
              Intrinsics.checkNotNull(muxer);
              // The result of addTrack is stored before the check. A negative index ends run
              // without writing this sample.
              if ((rec.videoTrackIndex = muxer.addTrack(format)) < 0) {
                return;
              }
            } catch (Exception e) {
              // After a logged failure, run goes on to the write below with whatever index is
              // already stored.
              Logger2.log("CameraRecorder", StringFormat.format("writeToVideoTrack Exception ", e.getMessage()), LogLevel.CRITICAL);
            }
          }
          Long stop = rec.stopTimestamp;
          if (stop != null && info.presentationTimeUs >= stop) {
            int track = rec.videoTrackIndex;
            if (track >= 0) {
              // mark the last sample as end of stream
              info.flags |= 4;
              rec.writeOrBuffer(track, buffer, info);
              // Resetting to -1 keeps any later samples past the stop out of this track.
              rec.videoTrackIndex = -1;
            }
            // finalizeAndUpload runs for every sample past the stop, even if this track was never
            // added.
            rec.finalizeAndUpload();
          } else {
            // The index can still be negative here, either after a logged exception or when a stop
            // was set before the track was added.
            rec.writeOrBuffer(rec.videoTrackIndex, buffer, info);
          }
        }
        break;
      }
      default: {
        CameraRecorder rec = this.recorder;
        MediaCodec.BufferInfo info = this.bufferInfo;
        ByteBuffer buffer = this.byteBuffer;
        Intrinsics.checkNotNullParameter(rec, "this$0");
        Intrinsics.checkNotNullParameter(info, "$bufferInfo");
        MediaMuxerWrapper muxer = rec.muxer;
        if (muxer != null) {
          if (rec.audioTrackIndex < 0 && rec.stopTimestamp == null) {
            try {
              EncoderState encoderState = rec.encoderController;
              MediaFormat outputFormat;
              
              if(encoderState != null ){
                    MediaCodec codec = encoderState.codec;
                    Intrinsics.checkNotNull(codec);
                    outputFormat = codec.getOutputFormat();
                    Intrinsics.checkNotNullExpressionValue(outputFormat, "getOutputFormat(...)");
                    // aac-profile is set on this format before addTrack receives it.
                    outputFormat.setInteger("aac-profile", 2);
              }else{
                      outputFormat = null;
              }

              
              // Without an encoderController the format is null, so this check throws and the
              // catch below logs it.
              Intrinsics.checkNotNull(outputFormat);
              if ((rec.audioTrackIndex = muxer.addTrack(outputFormat)) < 0) {
                return;
              }
            } catch (Exception e) {
              Logger2.log("CameraRecorder", StringFormat.format("writeToAudioTrack Exception ", e.getMessage()), LogLevel.CRITICAL);
            }
          }
          Long stop = rec.stopTimestamp;
          if (stop != null && info.presentationTimeUs >= stop) {
            int track = rec.audioTrackIndex;
            if (track >= 0) {
              // mark the last sample as end of stream
              info.flags |= 4;
              // The audio buffer is not checked on entry. A null buffer fails only when a write is
              // actually attempted.
              Intrinsics.checkNotNull(buffer);
              rec.writeOrBuffer(track, buffer, info);
              rec.audioTrackIndex = -1;
            }
            rec.finalizeAndUpload();
          } else {
              int track = rec.audioTrackIndex;
              Intrinsics.checkNotNull(buffer);
            rec.writeOrBuffer(track, buffer, info);
          }
        }
        break;
      }
    }
  }
}
