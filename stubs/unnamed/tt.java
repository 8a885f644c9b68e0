// Stand-in for the shrunk lambda class that ParcelableProto hands to kotlin.LazyKt.lazy (kind 1:
// the proto's serialized bytes): only the constructor and Function0.invoke.
package unnamed;

import kotlin.jvm.functions.Function0;

public final class tt implements Function0 {
    public final ParcelableProto owner;
    public final byte kind;

    public tt(ParcelableProto owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return owner.getProto().toByteArray();
    }
}
