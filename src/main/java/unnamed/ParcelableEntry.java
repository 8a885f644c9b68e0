package unnamed;

import android.os.Parcelable;

public final class ParcelableEntry extends ParcelableProto {
    public static final Parcelable.Creator<ParcelableEntry> CREATOR = new ParcelCreator((byte) 6);
    public final LazyValue lazyState;
    public final int count;
    public final String label;

    public ParcelableEntry(int count, String label) {
        this.count = count;
        this.label = label;
        lazyState = new LazyValue(new EntryFactory(this, (byte) 0));
    }

    @Override
    public final ProtoModel getProto() {
        return (EntryModel) lazyState.getValue();
    }
}
