package app.data;

/** One row of the DownloadQueueEntry table: an event's JSON waiting for the download worker. */
public final class DownloadQueueEntry {
    public long id;
    public String json;

    public DownloadQueueEntry(long id, String json) {
        this.id = id;
        this.json = json;
    }
}
