/*
 * TLS socket adapter that defers to a delegate built lazily by a factory the first time a socket
 * the factory supports arrives. Protocol lookup and TLS configuration both resolve the delegate
 * first and pass the socket on to it. Socket matching asks the factory directly, so it never
 * builds the delegate.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class LazySocketAdapter implements TlsProtocolAdapter {
    public final TlsSocketAdapter factory;
    public TlsProtocolAdapter delegate;

    public LazySocketAdapter(TlsSocketAdapter factory) {
        this.factory = factory;
    }

    // Creates the delegate on first use with a supported socket.
    public final synchronized TlsProtocolAdapter resolveDelegate(SSLSocket sSLSocket) throws NoSuchMethodException {
        // A delegate is built at most once; an unsupported socket leaves it null, so the next call
        // tries again with its own socket.
        if (delegate == null && factory.isSupported(sSLSocket)) {
            delegate = factory.getSocketParameters(sSLSocket);
        }
        return delegate;
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sSLSocket) throws NoSuchMethodException {
        TlsProtocolAdapter delegateSocketAdapter = resolveDelegate(sSLSocket);
        // No delegate yet means no protocol can be reported, so null is returned.
        if (delegateSocketAdapter != null) {
            return delegateSocketAdapter.getSelectedProtocol(sSLSocket);
        }
        return null;
    }

    @Override
    public final boolean matchesSocket(SSLSocket sSLSocket) {
        return factory.isSupported(sSLSocket);
    }

    @Override
    public final boolean isSupported() {
        // Reports support unconditionally; actual capability is decided per socket by
        // matchesSocket and the factory.
        return true;
    }

    @Override
    public final void configureTls(SSLSocket sSLSocket, String str, List list) throws IOException, NoSuchMethodException {
        TlsProtocolAdapter delegateSocketAdapter = resolveDelegate(sSLSocket);
        // Without a delegate the socket is left unconfigured and no error is raised.
        if (delegateSocketAdapter != null) {
            delegateSocketAdapter.configureTls(sSLSocket, str, list);
        }
    }
}
