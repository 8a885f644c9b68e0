package unnamed;

import kotlinx.serialization.KSerializer;

public final class ProtoSerializerCompanion {
    /**
     * Every call returns the same ImportRejectionSerializer.INSTANCE.
     */
    public final KSerializer<ImportRejection> serializer() {
        return ImportRejectionSerializer.INSTANCE;
    }
}
