// Stand-in for protobuf-lite's GeneratedMessageLite.DefaultInstanceBasedParser as NameMessage builds
// it: only the no-argument constructor.
package unnamed;

public final class InstanceParser implements MessageParser {
    public InstanceParser() {
    }
}
