/*
 * Holds one EventStore row as plain public fields, which EventStoreDao's insert adapter reads in
 * the same order as its column list. Every field except id is a boxed type, so a field left null
 * is written as SQL NULL rather than as a default value.
 */
package app.data;

/** One row of the EventStore table: an event recorded on this device, kept for the events list. */
public final class EventEntity {
    /**
     * Zero lets the database pick the row id: the insert binds it through nullif(?, 0), so an
     * entity built with 0 gets the next autoincrement value.
     */
    public long id;
    public String eventUuid;
    public String deviceName;
    public String deviceUuid;
    public Long eventEpoch;
    public String timeZone;
    public Long duration;
    public Integer frames;
    public Long filesize;
    /**
     * Stored in an INTEGER column as 1 for true and 0 for false.
     */
    public Boolean muted;
    public String encoder;
    public Integer bitrate;
    public Integer width;
    public Integer height;
    public Integer type;
    public Integer state;
    public Integer trigger;
    public Integer smartType;

    public EventEntity(long id, String eventUuid, String deviceName, String deviceUuid, Long eventEpoch, String timeZone,
            Long duration, Integer frames, Long filesize, Boolean muted, String encoder, Integer bitrate, Integer width,
            Integer height, Integer type, Integer state, Integer trigger, Integer smartType) {
        this.id = id;
        this.eventUuid = eventUuid;
        this.deviceName = deviceName;
        this.deviceUuid = deviceUuid;
        this.eventEpoch = eventEpoch;
        this.timeZone = timeZone;
        this.duration = duration;
        this.frames = frames;
        this.filesize = filesize;
        this.muted = muted;
        this.encoder = encoder;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.type = type;
        this.state = state;
        this.trigger = trigger;
        this.smartType = smartType;
    }
}
