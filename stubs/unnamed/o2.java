// Stand-in for Health Connect's merged Parcelable.Creator (ProtoParcelable.newCreator), obfuscated as o2:
// only the constructor DataParcelable calls.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class o2 implements Parcelable.Creator {
    public final byte kind;

    public o2(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] newArray(int size) {
        throw new UnsupportedOperationException();
    }
}
