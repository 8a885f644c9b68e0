package unnamed;

public abstract class MapEntryDefaults {
    /**
     * String keys, message values, with the message's default instance as the default value.
     */
    public static final MapEntryMetadata MAP_ENTRY_DEFAULTS = new MapEntryMetadata(WireType.STRING, WireType.MESSAGE, ProtoMessage.getDefaultInstance());
}
