package source;

import androidx.media3.datasource.DataSource;

import app.events.RecordingEvent;
import crypto.datasource.EncryptedHttpDataSource;

/** Opens an encrypted cloud event: each data source decrypts the clip with this event's key. */
public final class EventSourceFactory implements DataSource.Factory {
    public final RecordingEvent event;

    public EventSourceFactory(RecordingEvent event) {
        this.event = event;
    }

    @Override
    public DataSource createDataSource() {
        return new EncryptedHttpDataSource(event);
    }
}
