// Stand-in for the typeParameterDescriptors initialiser of kotlinx.serialization's
// PluginGeneratedSerialDescriptor as the dead TypeDescriptor builds it (kind 18): no type parameters.
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ThunkDispatch implements Function0<Object> {
    private final Object owner;
    private final byte kind;

    public ThunkDispatch(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return new MessageDescriptor[0];
    }
}
