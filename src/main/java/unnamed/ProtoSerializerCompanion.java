package unnamed;

import kotlinx.serialization.KSerializer;

public final class ProtoSerializerCompanion {
    /**
     * Every call returns the same xo0.a instance.
     */
    public final KSerializer<ImportRejection> serializer() {
        return ImportRejectionSerializer.INSTANCE;
    }
}
