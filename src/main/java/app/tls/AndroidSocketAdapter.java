/*
 * TLS socket adapter that, on Android, sets ALPN protocol names through the standard SSLParameters
 * API and reads back the negotiated one. Platform errors during setup surface as IOException even
 * though the overridden method declares none.
 */
package app.tls;

import app.adapters.SocketCompat;
import app.platform.NativeLibLoader;

import android.net.ssl.SSLSockets;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AndroidSocketAdapter extends BaseSocketAdapter
{
    public AndroidSocketAdapter(NativeLibLoader param, NativeLibLoader param2, NativeLibLoader param3, NativeLibLoader param4)
    {
        super(param, param2, param3, param4);
    }

    @Override
    public final void configureProtocols(SSLSocket sslSocket, String sni, List protocols)
    {
        try {
            if (SSLSockets.isSupportedSocket(sslSocket)) {
                SocketCompat.applySocketOptions(sslSocket);
            }

            final SSLParameters sslParameters = sslSocket.getSSLParameters();
            // The protocol list is first reduced to names by TlsPlatform, then copied into an
            // array as setApplicationProtocols requires; the parameters must be written back for
            // the change to take effect.
            sslParameters.setApplicationProtocols((String[]) TlsPlatform.protocolNames(protocols).toArray(new String[0]));
            sslSocket.setSSLParameters(sslParameters);
        }
        catch (final IllegalArgumentException ex) {
            throw sneakyThrow(new IOException("Android internal error", (Throwable)ex));
        }
    }

    @Override
    public final String getSelectedProtocol(final SSLSocket sslSocket) {
        final String applicationProtocol = sslSocket.getApplicationProtocol();

        // An empty string from the socket means no protocol was negotiated, so it is normalised to
        // null like a missing value.
        return applicationProtocol != null && !applicationProtocol.isEmpty() ? applicationProtocol : null;
    }

    // Rethrows a checked exception that the overridden signature does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
