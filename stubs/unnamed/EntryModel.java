// Stand-in for Health Connect's ErrorProto.ErrorStatus as ParcelableEntry casts it (it must be a MessageLite here).
package unnamed;

public interface EntryModel extends ProtoModel {
}
