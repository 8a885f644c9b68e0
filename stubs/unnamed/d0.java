// Stand-in for the shrunk name of protobuf-lite's MessageLite (Health Connect's copy) that
// ParcelableProto.getProto returns: it is that interface, so toByteArray() is MessageLite's.
package unnamed;

import androidx.health.platform.client.proto.MessageLite;

public interface d0 extends MessageLite {
}
