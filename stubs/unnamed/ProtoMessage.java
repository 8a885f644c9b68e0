// Stand-in for the Health Connect proto message whose default instance MapEntryDefaults uses as map
// value default (which message is unknown): only getDefaultInstance().
package unnamed;

public final class ProtoMessage {
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
