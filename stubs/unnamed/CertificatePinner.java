// Stand-in for OkHttp's CertificatePinner as its handshake lambda reads it (the chain cleaner is an
// internal member): only the member the dead OutboxOperation kind 0 reads.
package unnamed;

public final class CertificatePinner {
    public CertificateChainCleaner certificateChainCleaner;
}
