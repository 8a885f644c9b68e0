// Stand-in for OkHttp's okhttp3.internal.platform.android.SocketAdapter as LazySocketAdapter uses it
// (configureTls = configureTlsExtensions): only the members LazySocketAdapter overrides and calls.
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface TlsProtocolAdapter {
    boolean isSupported();

    boolean matchesSocket(SSLSocket sslSocket);

    String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException;

    void configureTls(SSLSocket sslSocket, String hostname, List protocols) throws IOException, NoSuchMethodException;
}
