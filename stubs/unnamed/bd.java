// Stand-in for OkHttp's internal RealConnection handshake lambda capture (certificate pinner part),
// which is not public: only the member the dead OutboxOperation kind 0 reads.
package unnamed;

public final class bd {
    public zi1 b;
}
