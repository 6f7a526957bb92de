// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit PCM from the device microphone (android.media.AudioRecord) in 10 ms batches while the recorder is
 * active, and hands each batch to the samples callback.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    private static final int SAMPLE_RATE = 48000;

    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;
        private final long nanoTime;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data, long nanoTime) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
            this.nanoTime = nanoTime;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }

        public long getNanoTime() {
            return nanoTime;
        }
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    /**
     * The context is ignored in this stub, unlike WebRTC, which uses it to reach the device's
     * audio system.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private SamplesReadyCallback samplesReadyCallback;
        private AudioRecordErrorCallback audioRecordErrorCallback;
        private boolean useStereoInput;

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            this.samplesReadyCallback = callback;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            this.audioRecordErrorCallback = callback;
            return this;
        }

        public Builder setUseStereoInput(boolean useStereoInput) {
            this.useStereoInput = useStereoInput;
            return this;
        }

        /**
         * Ignored in this stub, which has no playout, unlike WebRTC, where it sets the channel
         * count of the played audio.
         */
        public Builder setUseStereoOutput(boolean useStereoOutput) {
            return this;
        }

        public Builder setRecordingJavaControlled(boolean javaControlled) {
            return this;
        }

        /**
         * The attributes are dropped in this stub, unlike WebRTC, which applies them to its
         * playback track.
         */
        public Builder setAudioAttributes(AudioAttributes audioAttributes) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(samplesReadyCallback, audioRecordErrorCallback, useStereoInput ? 2 : 1);
        }
    }

    private final SamplesReadyCallback samplesReadyCallback;
    private final AudioRecordErrorCallback audioRecordErrorCallback;
    private final int channels;
    private Thread recordThread;
    private volatile boolean recording;

    JavaAudioDeviceModule(SamplesReadyCallback samplesReadyCallback, AudioRecordErrorCallback audioRecordErrorCallback,
            int channels) {
        this.samplesReadyCallback = samplesReadyCallback;
        this.audioRecordErrorCallback = audioRecordErrorCallback;
        this.channels = channels;
    }

    @Override
    public synchronized void setRecorderActive(boolean active) {
        if (active == recording) {
            return;
        }
        recording = active;
        if (active) {
            recordThread = new Thread(this::record, "AudioRecordJavaThread");
            recordThread.start();
        } else if (recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }
    }

    private void record() {
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int bytes = SAMPLE_RATE / 100 * channels * 2;
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bytes * 2,
                            AudioRecord.getMinBufferSize(SAMPLE_RATE, channelMask, AudioFormat.ENCODING_PCM_16BIT)));
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            recording = false;
            if (audioRecordErrorCallback != null) {
                audioRecordErrorCallback.onWebRtcAudioRecordInitError(String.valueOf(e.getMessage()));
            }
            return;
        }
        byte[] buffer = new byte[bytes];
        while (recording) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                if (audioRecordErrorCallback != null) {
                    audioRecordErrorCallback.onWebRtcAudioRecordError("AudioRecord.read failed: " + read);
                }
                break;
            }
            if (read == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (read == buffer.length && samplesReadyCallback != null) {
                samplesReadyCallback.onWebRtcAudioRecordSamplesReady(new AudioSamples(AudioFormat.ENCODING_PCM_16BIT,
                        channels, SAMPLE_RATE, buffer.clone(), System.nanoTime()));
            }
        }
        audioRecord.stop();
        audioRecord.release();
    }

    @Override
    public void release() {
        setRecorderActive(false);
    }
}
