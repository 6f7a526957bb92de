package app.detection.gl;

/**
 * Looks at the frames DetectionRenderer samples; DetectionRenderer.analyzer holds one when set.
 */
public interface FrameAnalyzer {
}
