/*
 * Builds a static table that maps HandlerState ordinals to case numbers for switch statements,
 * plus similar local tables for CameraType and CaptureMode. Each table is sized to its enum's
 * value count and holds 1, 2, 3 at the leading ordinals.
 */
package app.camera.media;

import app.capture.CaptureMode;
import app.media.detection.CameraType;
import app.shared.EnumCompanion;

public abstract class EnumSwitchMap {

    public static final int[] $SwitchMap$app$camera$media$HandlerState;

    static {
        // Slots that are never set stay 0, which matches no case.
        int[] states = new int[HandlerState.values().length];
        try {
            states[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera$media$HandlerState = states;
        int[] detectionModes = new int[CameraType.values().length];
        try {
            detectionModes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CameraType mode = CameraType.DETECTION_MANUAL;
            detectionModes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CameraType mode = CameraType.DETECTION_MANUAL;
            detectionModes[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] captureModes = new int[CaptureMode.values().length];
        try {
            captureModes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EnumCompanion companion = CaptureMode.Companion;
            captureModes[1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
