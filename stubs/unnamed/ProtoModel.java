// Stand-in for the Health Connect proto message types that ParcelableEntry.getProto returns and
// DataParcelable wraps (which messages is unsure): a protobuf-lite MessageLite, nothing more.
package unnamed;

import androidx.health.platform.client.proto.MessageLite;

public interface ProtoModel extends MessageLite {
}
