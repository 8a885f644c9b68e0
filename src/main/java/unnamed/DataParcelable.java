package unnamed;

import android.os.Parcelable;

/**
 * Parcelable wrapper whose parcel format and equality come from ParcelableProto through getProto.
 */
public final class DataParcelable extends ParcelableProto {
    public static final Parcelable.Creator<DataParcelable> CREATOR = new o2((byte) 19);
    public final fu0 proto;

    public DataParcelable(fu0 proto) {
        this.proto = proto;
    }

    @Override
    public final d0 getProto() {
        return this.proto;
    }
}
