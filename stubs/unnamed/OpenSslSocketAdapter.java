// Stand-in for OkHttp's AndroidSocketAdapter (platform.android), built by HealthPermissionHelper's
// dead Conscrypt socket-adapter kind for the OpenSSLSocketImpl class it finds; typed as the tree's
// SocketParameters. Only what that interface declares.
package unnamed;

import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLSocket;

public class OpenSslSocketAdapter implements SocketParameters {
    private final Class<?> sslSocketClass;

    public OpenSslSocketAdapter(Class<?> sslSocketClass) {
        this.sslSocketClass = sslSocketClass;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean matchesSocket(SSLSocket sslSocket) {
        return sslSocketClass.isInstance(sslSocket);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException {
        Method method = sslSocketClass.getMethod("getAlpnSelectedProtocol");
        try {
            byte[] protocol = (byte[]) method.invoke(sslSocket);
            return protocol != null ? new String(protocol, java.nio.charset.StandardCharsets.UTF_8) : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    public void configureTls(SSLSocket sslSocket, String hostname, List protocols) {
    }
}
