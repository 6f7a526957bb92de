package app.zone;

/** The screen that hosts the detection-zone list (DetectionZoneEditorActivity). */
public interface ZoneEditorHost {
}
