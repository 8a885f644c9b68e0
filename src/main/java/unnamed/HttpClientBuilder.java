/*
 * Holds the settings for an OkHttp client, starting from OkHttp's defaults for connection specs,
 * protocols and certificate pinner, with a no-op event listener and the default socket factory.
 * Retries and both kinds of redirect are on, and the interceptor lists start empty. The proxy
 * starts null, and the timeouts can be changed after construction.
 */
package unnamed;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.net.SocketFactory;

import okhttp3.CertificatePinner;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RouteDatabase;

public final class HttpClientBuilder {
    public final List connectionSpecs;
    public final EventListener.Factory eventListenerFactory;
    public final CertificatePinner certificatePinner;
    public final List protocols;
    public Proxy proxy;
    /**
     * Each builder creates its own route database and interceptor lists, so nothing is shared with
     * other builders.
     */
    public final RouteDatabase routeDatabase = new RouteDatabase();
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
        TimeZone timeZone = Util.UTC;
        this.eventListenerFactory = Util.asFactory(EventListener.NONE);
        this.socketFactory = SocketFactory.getDefault();
        this.connectionSpecs = OkHttpClient.Companion.getDEFAULT_CONNECTION_SPECS$okhttp();
        this.protocols = OkHttpClient.Companion.getDEFAULT_PROTOCOLS$okhttp();
        this.certificatePinner = CertificatePinner.DEFAULT;
        // All three timeouts start at the same value, 10000.
        this.connectTimeout = 10000;
        this.readTimeout = 10000;
        this.writeTimeout = 10000;
    }
}
