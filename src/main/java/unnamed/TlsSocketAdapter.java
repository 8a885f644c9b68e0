package unnamed;

import javax.net.ssl.SSLSocket;

/**
 * Checks whether it can handle an SSLSocket, then reads that socket's parameters.
 */
public interface TlsSocketAdapter {

   boolean isSupported(SSLSocket socket);

   SocketParameters getSocketParameters(SSLSocket socket) throws NoSuchMethodException;
}
