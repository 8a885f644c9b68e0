// Stand-in for the proto message type ParcelableEntry.getProto returns (protobuf-lite MessageLite, here as
// the d0 that ParcelableProto declares).
package unnamed;

public interface ProtoModel extends d0 {
}
