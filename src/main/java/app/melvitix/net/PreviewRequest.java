package app.melvitix.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;

import unnamed.CollectorApiClient;
import unnamed.PreviewRequestSerializer;
import unnamed.SerializerHolder;

/**
 * Body of api/health-import/pairing/preview: the code and the kind of collector asking, which the
 * collector checks against the code (KIND_MISMATCH otherwise).
 */
public final class PreviewRequest {
    public static final SerializerHolder Companion = new SerializerHolder();

    public final String code;
    public final String collectorKind;

    public PreviewRequest(String code) {
        this.code = code;
        this.collectorKind = CollectorApiClient.COLLECTOR_KIND;
    }

    /** Used by the serializer: both fields are required (mask bits 1 and 2). */
    public PreviewRequest(int seenMask, String code, String collectorKind) {
        if ((seenMask & 3) != 3) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, PreviewRequestSerializer.INSTANCE.getDescriptor());
        }
        this.code = code;
        this.collectorKind = collectorKind;
    }

    public static KSerializer<PreviewRequest> serializer() {
        return PreviewRequestSerializer.INSTANCE;
    }
}
