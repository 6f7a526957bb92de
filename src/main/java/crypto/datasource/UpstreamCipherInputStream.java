/*
 * Passes an input stream through a cipher via CipherInputStream and keeps the wrapped stream in a
 * field for the available() override; EncryptedHttpDataSource reads and skips through it.
 */
package crypto.datasource;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public final class UpstreamCipherInputStream extends CipherInputStream {

    public final InputStream upstream;

    public UpstreamCipherInputStream(InputStream upstream, Cipher cipher) {
        super(upstream, cipher);

        this.upstream = upstream;
    }

    // Reports what the wrapped stream has available.
    @Override
    public final int available() throws IOException {
        return upstream.available();
    }
}
