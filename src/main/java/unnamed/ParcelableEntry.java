/*
 * Parcelable entry whose proto model is built from count and label on the first getProto call and
 * then cached by lazyState.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import android.os.Parcelable;

public final class ParcelableEntry extends ParcelableProto {
    public static final Parcelable.Creator<ParcelableEntry> CREATOR = new ParcelCreator((byte) 6);
    public final Lazy lazyState;
    public final int count;
    public final String label;

    public ParcelableEntry(int count, String label) {
        this.count = count;
        this.label = label;
        // LazyKt.lazy is synchronized by default, so concurrent first calls build the model only
        // once.
        lazyState = LazyKt.lazy(new EntryFactory(this, (byte) 0));
    }

    @Override
    public final ProtoModel getProto() {
        return (EntryModel) lazyState.getValue();
    }
}
