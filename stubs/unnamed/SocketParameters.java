// Stand-in for the SocketAdapter that OkHttp's DeferredSocketAdapter.Factory.create returns
// (TlsSocketAdapter.getSocketParameters): the same shape as TlsProtocolAdapter, so LazySocketAdapter
// can keep it as its delegate.
package unnamed;

public interface SocketParameters extends TlsProtocolAdapter {
}
