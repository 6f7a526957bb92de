/*
 * Manual detector of type DETECTION_MANUAL. It registers itself on construction, is exempt from
 * cooldowns and pausing, and stays active for 30000 ms after each trigger.
 */
package app.media.detection;

import java.util.concurrent.TimeUnit;

public final class ManualDetector extends DetectorBase {

  public final CameraType detectorType;
  public final long timeoutMillis;

  public ManualDetector(DetectorManager manager) {
    super(manager);
    this.detectorType = CameraType.DETECTION_MANUAL;
    this.timeoutMillis = TimeUnit.SECONDS.toMillis(30);
    // register is called after the fields are set, and usesTimeout returns false, so no
    // registration cooldown is applied.
    register();
  }

  @Override
  public final boolean usesTimeout() {
    return false;
  }

  @Override
  public final boolean isPausable() {
    return false;
  }

  @Override
  public final long getTimeoutMillis() {
    return timeoutMillis;
  }

  @Override
  public final CameraType getDetectorType() {
    return detectorType;
  }
}
