/*
 * Base for Parcelable wrappers of protobuf messages: subclasses supply getProto, and equality and
 * hashing follow that message. writeToParcel writes an int marker first. Marker 0 is followed by
 * the bytes inline, for payloads up to 16384 bytes. Marker 1 is followed by a read-only
 * SharedMemory region for larger ones, and the reading side must check the same marker.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.OsConstants;

import java.nio.ByteBuffer;

import androidx.health.platform.client.proto.MessageLite;

public abstract class ParcelableProto implements Parcelable {
    public final Lazy serializedBytes;

    public ParcelableProto() {
        // Serialized on first access only, then reused by describeContents and both write paths,
        // so the message is encoded once.
        this.serializedBytes = LazyKt.lazy(() -> getProto().toByteArray());
    }

    public abstract MessageLite getProto();

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Objects of different concrete classes are never equal, even when their messages match.
        if (!(object == null || getClass() != object.getClass())) {
            return Intrinsics.areEqual(getProto(), ((ParcelableProto) object).getProto());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getProto().hashCode();
    }

    @Override
    public final int describeContents() {
        int size = ((byte[]) serializedBytes.getValue()).length;
        // Returns 1, Parcelable's CONTENTS_FILE_DESCRIPTOR, exactly when the payload goes through
        // shared memory, e.g. 20000 bytes gives 0 ^ 1 = 1 and 100 bytes gives 1 ^ 1 = 0.
        return (size <= 16384 ? 1 : 0) ^ 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        try {
            if (((byte[]) serializedBytes.getValue()).length <= 16384) {
                parcel.writeInt(0);
                parcel.writeByteArray((byte[]) serializedBytes.getValue());
                return;
            }

            // Payloads above 16384 bytes are passed through shared memory.
            parcel.writeInt(1);
            byte[] data = (byte[]) serializedBytes.getValue();
            SharedMemory sharedMemory = SharedMemory.create("ProtoParcelable", data.length);
            Throwable error = null;
            try {
                // The region is made writable to copy the bytes in, then unmapped and limited to
                // read-only before it is written to the parcel, so the receiver can only read it.
                sharedMemory.setProtect(OsConstants.PROT_READ | OsConstants.PROT_WRITE);
                ByteBuffer byteBuffer = sharedMemory.mapReadWrite();
                byteBuffer.put(data);
                SharedMemory.unmap(byteBuffer);
                sharedMemory.setProtect(OsConstants.PROT_READ);
                sharedMemory.writeToParcel(parcel, flags);
            } catch (Throwable th) {
                error = th;
                throw th;
            } finally {
                // Closes this process's handle, adding any close failure to the pending error.
                CloseableKt.closeFinally(sharedMemory, error);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
