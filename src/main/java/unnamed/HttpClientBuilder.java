package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.net.SocketFactory;

/**
 * Starts with the client's default connection specs, protocols and pins. Retries and both redirect
 * kinds are on.
 */
public final class HttpClientBuilder {
    public final List connectionSpecs;
    public final EventListenerProvider eventListenerFactory;
    public final CertificatePins certificatePinner;
    public final List protocols;
    public ProxyConfig proxy;
    public final RouteRegistry routeDatabase = new RouteRegistry((byte) 7);
    public final SocketFactory socketFactory;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public final ArrayList interceptors = new ArrayList();
    public final ArrayList networkInterceptors = new ArrayList();
    public boolean retryOnConnectionFailure = true;
    public boolean followRedirects = true;
    public boolean followSslRedirects = true;

    public HttpClientBuilder() {
        TimeZone timeZone = HttpUtils.TIME_ZONE;
        this.eventListenerFactory = new EventListenerProvider((byte) 13);
        this.socketFactory = SocketFactory.getDefault();
        this.connectionSpecs = WebClient.DEFAULT_CONNECTION_SPECS;
        this.protocols = WebClient.DEFAULT_PROTOCOLS;
        this.certificatePinner = CertificatePins.DEFAULT;
        // Connect, read and write timeouts each start at 10000.
        this.connectTimeout = 10000;
        this.readTimeout = 10000;
        this.writeTimeout = 10000;
    }
}
