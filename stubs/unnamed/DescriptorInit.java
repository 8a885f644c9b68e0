// Stand-in for the lazy initialisers of kotlinx.serialization's PluginGeneratedSerialDescriptor
// (childSerializers, hashCode) as the dead TypeDescriptor builds them: kind 0 gives no child
// serializers, kind 1 a hash of the serial name and element names.
package unnamed;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;

public final class DescriptorInit implements Function0<Object> {
    private final TypeDescriptor descriptor;
    private final byte kind;

    public DescriptorInit(TypeDescriptor descriptor, byte kind) {
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            return new CodecConfig[0];
        }
        return descriptor.className.hashCode() * 31 + Arrays.hashCode(descriptor.names);
    }
}
