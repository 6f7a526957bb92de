/*
 * Streams a resource over HttpURLConnection for a Media3 player and runs the body through a Cipher
 * built from the recording event's two UUIDs. open() creates the cipher and moves the start down
 * to a cipher block boundary. It then connects and turns non-2xx statuses into Media3 exceptions.
 * It wraps the body, gunzipped when the server says gzip, in an UpstreamCipherInputStream and
 * reads past the bytes before the wanted position. read() then counts bytes against the length
 * settled in open(), and close() disconnects and drops the stream and cipher.
 */
package crypto.datasource;

import app.events.RecordingEvent;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpUtil;
import androidx.media3.datasource.TransferListener;

import androidx.media3.common.util.Util;

import android.net.Uri;

import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.HttpDataSource;

import com.sylarel.nora.fileencryption.NoraFileEncryption$Companion;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

public final class EncryptedHttpDataSource implements DataSource {

    /**
     * Created fresh by each open() and cleared by close().
     */
    public Cipher cipher;
    /**
     * Supplies the event and device UUID strings; UUID.fromString throws if either is malformed.
     */
    public final RecordingEvent event;
    public HttpURLConnection connection;
    /**
     * Counts bytes returned by read() since open(); bytes skipped inside open() are not counted.
     */
    public long bytesRead;
    /**
     * Bytes read() may return after open(), or -1 when unknown, in which case reads run until the
     * stream ends.
     */
    public long contentLength;
    /**
     * Set in the 2xx branch of open(); close() disconnects only when it is present.
     */
    public UpstreamCipherInputStream inputStream;
    /**
     * True once open() succeeds, including the 416 end-of-resource case.
     */
    public boolean opened;
    /**
     * The request actually sent, with its position moved down to a block boundary; it is also
     * attached to thrown exceptions.
     */
    public DataSpec dataSpec;
    public Uri uri;

    public EncryptedHttpDataSource(RecordingEvent event) {
        this.event = event;
    }

    /** Opens the request of spec: connect and read timeouts each 8000 ms, agent "NoraApp". */
    private static HttpURLConnection openConnection(DataSpec spec) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(spec.uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", "NoraApp");
        // Media3's helper returns null for a request from 0 with unset length, so a whole-resource
        // request carries no Range header.
        String range = HttpUtil.buildRangeRequestHeader(spec.position, spec.length);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        connection.connect();
        return connection;
    }

    @Override
    public final void close() throws HttpDataSource.HttpDataSourceException {
        try {
            // After the 416 shortcut no stream exists, and open() has already disconnected there.
            UpstreamCipherInputStream inputStream = this.inputStream;
            if (inputStream != null) {
                long bytesRemaining;
                if (this.contentLength == -1L) {
                    bytesRemaining = -1L;
                } else {
                    bytesRemaining = this.contentLength - this.bytesRead;
                }

                // The connection is let go rather than drained.
                this.connection.disconnect();

                // A close failure becomes a close-type exception with code 2000, Media3's
                // unspecified I/O error.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new HttpDataSource.HttpDataSourceException(e, this.dataSpec, 2000, HttpDataSource.HttpDataSourceException.TYPE_CLOSE);
                }
            }
        } finally {
            // Cleared even when closing fails, so nothing from this session carries into the next
            // open().
            this.inputStream = null;
            this.cipher = null;

            if (this.opened) {
                this.opened = false;
            }
        }
    }


    /**
     * No response headers are exposed, whatever the server sent.
     */
    @Override
    public final Map getResponseHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        // The event's two UUIDs are the inputs to createCipher; a GeneralSecurityException is
        // rethrown wrapped in an IOException.
        String eventUuid = this.event.eventUuid;
        UUID eventId = UUID.fromString(eventUuid);
        String deviceUuid = this.event.deviceUuid;
        UUID deviceId = UUID.fromString(deviceUuid);
        NoraFileEncryption$Companion fileEncryption = EncryptionHolder.fileEncryption;
        Cipher cipher;
        try {
            cipher = fileEncryption.createCipher(eventId, deviceId);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        this.cipher = cipher;
        // On the 416 shortcut contentLength stays 0, so read() reports the end at once.
        this.bytesRead = 0L;
        this.contentLength = 0L;
        this.uri = dataSpec.uri;

        // Start the request on a cipher block boundary at or before the requested position.
        cipher = this.cipher;
        int blockSize = cipher.getBlockSize();
        long blockLength = (long) blockSize;
        long position = dataSpec.position;
        // With a 16-byte block, position 37 has offset 5 and the request starts at 32. Those 5
        // bytes are skipped with the rest of the start offset, so bytes are returned from 37.
        long blockOffset = position % blockLength;
        position -= blockOffset;
        if (position < 0L) {
            position = 0L;
        }

        DataSpec.Builder builder = dataSpec.buildUpon();
        builder.setPosition(position);
        this.dataSpec = builder.build();

        int responseCode;
        try {
            // A failure while connecting or reading the status disconnects any connection made and
            // is rethrown as an open-type exception.
            HttpURLConnection connection = openConnection(this.dataSpec);
            this.connection = connection;
            responseCode = connection.getResponseCode();
            connection = this.connection;
            String responseMessage = connection.getResponseMessage();
        } catch (IOException e) {
            if (this.connection != null) {
                this.connection.disconnect();
            }
            throw HttpDataSource.HttpDataSourceException.createForIOException(e, this.dataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN);
        }
        URLConnection connection = this.connection;
        connection.getContentLength();

        long contentLength;
        if (responseCode >= 200 && responseCode <= 299) {
            long startOffset = blockOffset;

            // A 200 reply to a request past 0 means the range was ignored and the whole body
            // follows, so the aligned position is skipped too: for position 37, that is 32 + 5
            // bytes.
            if (responseCode == 200) {
                dataSpec = this.dataSpec;
                if (dataSpec.position != 0L) {
                    dataSpec = this.dataSpec;
                    startOffset += dataSpec.position;
                }
            }

            URLConnection responseConnection = this.connection;
            String headerField = responseConnection.getHeaderField("Content-Encoding");
            boolean equalsIgnoreCase = "gzip".equalsIgnoreCase(headerField);
            // Without gzip, the caller's length is used, or else the header length minus the bytes
            // to skip; 1000 header bytes with a start offset of 5 leave 995.
            if (!equalsIgnoreCase) {
                dataSpec = this.dataSpec;
                if (dataSpec.length != -1L) {
                    dataSpec = this.dataSpec;
                    contentLength = dataSpec.length;
                } else {
                    URLConnection lengthConnection = this.connection;
                    String contentLengthHeader = lengthConnection.getHeaderField("Content-Length");
                    URLConnection rangeConnection = this.connection;
                    String contentRange = rangeConnection.getHeaderField("Content-Range");
                    long contentLengthCandidate = HttpUtil.getContentLength(contentLengthHeader, contentRange);
                    if (contentLengthCandidate == -1L) {
                        contentLength = -1L;
                    } else {
                        contentLength = contentLengthCandidate - startOffset;
                    }
                }
                this.contentLength = contentLength;

            } else {
                // A gzip body's Content-Length counts encoded bytes, so only the caller's length,
                // possibly -1, is used.
                dataSpec = this.dataSpec;
                this.contentLength = dataSpec.length;
            }

            try {
                InputStream inputStream;
                // The gzip layer sits under the cipher, so the body is decompressed before the
                // cipher sees it.
                if (equalsIgnoreCase) {
                    URLConnection streamConnection = this.connection;
                    InputStream inputStreamFromConnection = streamConnection.getInputStream();
                    inputStream = new GZIPInputStream(inputStreamFromConnection);
                } else {
                    URLConnection streamConnection = this.connection;
                    inputStream = streamConnection.getInputStream();
                }

                Cipher streamCipher = this.cipher;
                this.inputStream = new UpstreamCipherInputStream(inputStream, streamCipher);
                long toSkip = startOffset;
                byte[] skipBuffer = new byte[4096];
                // Skipped bytes go through the cipher stream, so the cipher sees every byte from
                // the aligned start; an early end raises code 2008, Media3's
                // read-position-out-of-range error.
                while (toSkip > 0L) {
                    int skipped = this.inputStream.read(skipBuffer, 0, (int) Math.min(toSkip, (long) skipBuffer.length));
                    if (skipped == -1) {
                        throw new DataSourceException(2008);
                    }
                    toSkip -= skipped;
                }
            } catch (IOException e) {
                // Any I/O failure while wrapping or skipping disconnects and is reported with code
                // 2000.
                this.connection.disconnect();
                throw new HttpDataSource.HttpDataSourceException(e, this.dataSpec, 2000, HttpDataSource.HttpDataSourceException.TYPE_OPEN);
            }
        } else {
            URLConnection headerConnection = this.connection;
            String contentRange = headerConnection.getHeaderField("Content-Range");
            // Document size comes from Content-Range; a 416 whose aligned position equals it means
            // the request sits exactly at the end.
            long totalLength = HttpUtil.getDocumentSize(contentRange);
            headerConnection = this.connection;
            Map<String, List<String>> headerFields = headerConnection.getHeaderFields();
            if (responseCode == 416) {
                dataSpec = this.dataSpec;
                // This counts as a successful open: the connection is released, and the caller's
                // length, or 0 when unset, is returned.
                if (dataSpec.position == totalLength) {
                    this.opened = true;
                    dataSpec = this.dataSpec;
                    if (dataSpec.length != -1L) {
                        dataSpec = this.dataSpec;
                        contentLength = dataSpec.length;
                    } else {
                        contentLength = 0L;
                    }
                    this.connection.disconnect();
                    return contentLength;
                }
            }

            HttpURLConnection errorConnection = this.connection;

            byte[] errorBody;
            InputStream errorStream = errorConnection.getErrorStream();
            // The error body is best effort: a missing stream or a failed read leaves it empty.
            if (errorStream == null) {
                errorBody = Util.EMPTY_BYTE_ARRAY;
            } else {
                try {
                    errorBody = Util.toByteArray(errorStream);
                } catch (IOException e) {
                    errorBody = Util.EMPTY_BYTE_ARRAY;
                }
            }

            HttpDataSource.InvalidResponseCodeException exception;
            // A 416 not at the end carries a 2008 cause; other statuses carry none.
            if (responseCode == 416) {
                exception = new HttpDataSource.InvalidResponseCodeException(responseCode, null, new DataSourceException(2008), headerFields, this.dataSpec, errorBody);
            } else {
                exception = new HttpDataSource.InvalidResponseCodeException(responseCode, null, null, headerFields, this.dataSpec, errorBody);
            }

            // The connection is released before the exception leaves open().
            errorConnection.disconnect();
            throw exception;
        }
        this.opened = true;

        return this.contentLength;

    }

    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        // A zero-length request returns 0 before any end-of-data check, even when all bytes were
        // read.
        if (readLength == 0) {
            return 0;
        } else {
            try {
                // With a known length, a read is capped at what remains: length 100 with 90 read
                // turns a 4096-byte request into 10, and at 100 it returns -1 without touching the
                // stream.
                if (this.contentLength != -1L) {
                    long remaining = this.contentLength - this.bytesRead;
                    if (remaining == 0L) {
                        return -1;
                    }

                    readLength = (int) Math.min(readLength, remaining);
                }

                UpstreamCipherInputStream stream = this.inputStream;
                int count = stream.read(buffer, offset, readLength);
                if (count == -1) {
                    return -1;
                } else {
                    this.bytesRead += (long) count;
                    return count;
                }
            } catch (IOException e) {
                throw HttpDataSource.HttpDataSourceException.createForIOException(e, this.dataSpec, HttpDataSource.HttpDataSourceException.TYPE_READ);
            }
        }
    }

    // Transfer events are not reported.
    @Override
    public final void addTransferListener(TransferListener transferListener) {
    }
}
