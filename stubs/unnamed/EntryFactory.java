// Stand-in for the merged lazy initializer of Health Connect's ErrorStatus proto (not public): only the
// constructor ParcelableEntry calls.
package unnamed;

import kotlin.jvm.functions.Function0;

public final class EntryFactory implements Function0<Object> {
    public final Object owner;
    public final byte kind;

    public EntryFactory(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        throw new UnsupportedOperationException();
    }
}
