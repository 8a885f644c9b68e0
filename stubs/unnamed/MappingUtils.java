// Stand-in for kotlinx.serialization's PluginGeneratedSerialDescriptorKt.toStringImpl as the dead
// TypeDescriptor calls it: "name(element, ...)".
package unnamed;

public final class MappingUtils {
    private MappingUtils() {
    }

    public static String describe(TypeDescriptor descriptor) {
        StringBuilder text = new StringBuilder(descriptor.getFullName()).append('(');
        for (int i = 0; i < descriptor.getFieldCount(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            // kotlinx.serialization also appends ": " and each element's serial name; this stub
            // writes names only.
            text.append(descriptor.getFieldName(i));
        }
        return text.append(')').toString();
    }
}
