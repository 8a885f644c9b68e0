/*
 * Supplies the shared serializer for PreviewRequest.
 */
package unnamed;

import app.melvitix.net.PreviewRequest;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {

    public SerializerHolder() {
    }

    public final KSerializer<PreviewRequest> serializer() {
        // Returns the same singleton each time.
        return PreviewRequestSerializer.INSTANCE;
    }
}
