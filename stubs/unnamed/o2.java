// Stand-in for Health Connect's merged Parcelable.Creator (ProtoParcelable.newCreator), obfuscated as o2:
// the same creator as ParcelCreator, under the name DataParcelable calls.
package unnamed;

public final class o2 extends ParcelCreator {
    public o2(byte kind) {
        super(kind);
    }
}
