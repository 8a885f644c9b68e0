// Stand-in for OkHttp's certificate chain cleaner as the dead OutboxOperation kind 0 calls it: only
// that member, which hands the peer certificates back as they are.
package unnamed;

import java.util.List;

public class CertificateChainCleaner {
    public Object clean(String host, List peerCertificates) {
        return peerCertificates;
    }
}
