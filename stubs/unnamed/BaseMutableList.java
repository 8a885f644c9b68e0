// Stand-in for protobuf-lite's AbstractProtobufList (shaded in Health Connect, not on the class path):
// FloatList calls none of its members.
package unnamed;

public abstract class BaseMutableList {
}
