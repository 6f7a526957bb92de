package app.audio;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Takes the microphone batches RtcHandler receives from the audio device module (MediaHandler, SoundDetector).
 */
public interface AudioSampleListener {
    void onAudioSamples(JavaAudioDeviceModule.AudioSamples audioSample);

    default void onAudioState(boolean on) {
    }

    /** The recorder failed to initialise, start or read: the audio is off. */
    default void onRecordError() {
        onAudioState(false);
    }
}
