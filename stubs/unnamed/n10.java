// Stand-in for OkHttp's internal Handshake peer-certificates supplier, which is not public: only the
// member the dead OutboxOperation kind 0 calls.
package unnamed;

import java.util.List;

public final class n10 {
    public List a() {
        return java.util.Collections.emptyList();
    }
}
