/*
 * Parcelable form of a ProtoModel: getProto hands the message to ParcelableProto, which serializes
 * and writes it, while CREATOR, a ParcelCreator, is the reading side.
 */
package unnamed;

import android.os.Parcelable;

import androidx.health.platform.client.proto.MessageLite;

public final class DataParcelable extends ParcelableProto {
    public static final Parcelable.Creator<DataParcelable> CREATOR = new ParcelCreator((byte) 19);
    public final ProtoModel proto;

    public DataParcelable(ProtoModel proto) {
        this.proto = proto;
    }

    @Override
    public final MessageLite getProto() {
        return this.proto;
    }
}
