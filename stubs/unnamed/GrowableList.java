// Stand-in for protobuf-lite's Internal.ProtobufList as AbstractPrimitiveList names it: only the type.
package unnamed;

public interface GrowableList {
}
