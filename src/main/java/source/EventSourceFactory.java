package source;

import androidx.media3.datasource.DataSource;

import app.events.RecordingEvent;

import crypto.datasource.EncryptedHttpDataSource;

/** Opens an event's clip through a source that decrypts it with the event's key. */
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
