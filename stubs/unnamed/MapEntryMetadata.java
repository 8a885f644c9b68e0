// Stand-in for protobuf-lite's package-private MapEntryLite.Metadata (Health Connect's copy): only the
// constructor MapEntryDefaults calls (key type, value type, default value).
package unnamed;

import androidx.health.platform.client.proto.WireFormat;

public final class MapEntryMetadata {
    public final WireFormat.FieldType keyType;
    public final WireFormat.FieldType valueType;
    public final Object defaultValue;

    public MapEntryMetadata(WireFormat.FieldType keyType, WireFormat.FieldType valueType, Object defaultValue) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }
}
