// Stand-in for protobuf-lite's package-private AbstractProtobufList (the copy inside Health Connect),
// the base of AbstractPrimitiveList: only the type.
package unnamed;

public abstract class BaseList {
}
