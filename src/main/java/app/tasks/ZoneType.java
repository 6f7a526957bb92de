package app.tasks;

/** Whether a detection zone is watched for motion (inclusion) or left out of it (exclusion). */
public enum ZoneType {
    INCLUSION,
    EXCLUSION
}
