/*
 * Holds map entry metadata for string keys and message values, with ProtoMessage's default
 * instance as the default value.
 */
package unnamed;

import androidx.health.platform.client.proto.WireFormat;

public abstract class MapEntryDefaults {
    public static final MapEntryMetadata MAP_ENTRY_DEFAULTS = new MapEntryMetadata(WireFormat.FieldType.STRING, WireFormat.FieldType.MESSAGE, ProtoMessage.getDefaultInstance());
}
