package app.audio;

import app.sound.fft.RealDoubleFftMixed;

/**
 * Spectrum state for SoundDetector: 512-sample frames (Hann-windowed, overlapping by 256) transformed by a real FFT
 * into 257 power bins of sampleRate / 512 Hz each, averaged per batch and kept in dB.
 */
public final class AudioAnalyzer {
    public static final int FRAME_SIZE = 512;

    public final double[] input = new double[FRAME_SIZE];
    public final double[] window = new double[FRAME_SIZE];
    public final double[] product = new double[FRAME_SIZE];
    public final RealDoubleFftMixed fft = new RealDoubleFftMixed(FRAME_SIZE);
    public final double[] power = new double[FRAME_SIZE / 2 + 1];
    public final double[] accum = new double[FRAME_SIZE / 2 + 1];
    public final double[] magnitudes = new double[FRAME_SIZE / 2 + 1];
    public final double[] dbLevels = new double[FRAME_SIZE / 2 + 1];
    public final double binWidth;
    public int writePos;
    public int frameCount;

    public AudioAnalyzer(int sampleRate) {
        this.binWidth = sampleRate / (double) FRAME_SIZE;
        for (int i = 0; i < FRAME_SIZE; i++) {
            window[i] = 0.5 * (1 - Math.cos(2 * Math.PI * i / (FRAME_SIZE - 1)));
        }
        java.util.Arrays.fill(dbLevels, Double.NEGATIVE_INFINITY);
    }
}
