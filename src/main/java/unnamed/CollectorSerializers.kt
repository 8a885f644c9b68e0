/*
 * Hand-written kotlinx.serialization serializers for the Java classes CollectorCredential and
 * ImportRejection. Each one builds a class descriptor whose element order fixes the indices used
 * by both directions. serialize writes the elements in index order and leaves out the optional
 * trailing nullable element when it is null. deserialize reads elements in any order the decoder
 * gives and sets one mask bit per element seen. It then passes that mask with the decoded values
 * to the class's mask-taking constructor, which decides how to treat elements that are absent.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.builtins.serializer

/** JSON form of the Java CollectorCredential: connectionId, key, accountHandle, contractVersion, accountHint?. */
object CollectorCredentialSerializer : KSerializer<CollectorCredential> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("app.melvitix.net.CollectorCredential") {
            element<String>("connectionId")
            element<String>("key")
            element<String?>("accountHandle")
            element<Int>("contractVersion")
            // isOptional lets input omit accountHint; deserialize then leaves it null and bit 16
            // clear.
            element<String?>("accountHint", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: CollectorCredential) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.connectionId)
            encodeStringElement(descriptor, 1, value.key)
            // accountHandle is written even when null, so its key is always present in the output;
            // only accountHint is dropped when null.
            encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.accountHandle)
            encodeIntElement(descriptor, 3, value.contractVersion)
            // Skipping a null hint writes no accountHint key at all, which matches its isOptional
            // flag.
            if (value.accountHint != null) {
                encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.accountHint)
            }
        }
    }

    override fun deserialize(decoder: Decoder): CollectorCredential =
        decoder.decodeStructure(descriptor) {
            // Bit 1 shl index marks each element read. For example, JSON holding connectionId,
            // key, accountHandle and contractVersion but no accountHint yields 1 or 2 or 4 or 8 =
            // 15.
            var mask = 0
            var connectionId: String? = null
            var key: String? = null
            var accountHandle: String? = null
            // Starts at 0, so a missing contractVersion is told apart from a real 0 only by bit 8
            // of the mask.
            var contractVersion = 0
            var accountHint: String? = null
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> { connectionId = decodeStringElement(descriptor, 0); mask = mask or 1 }
                    1 -> { key = decodeStringElement(descriptor, 1); mask = mask or 2 }
                    2 -> { accountHandle = decodeNullableSerializableElement(descriptor, 2, String.serializer()); mask = mask or 4 }
                    3 -> { contractVersion = decodeIntElement(descriptor, 3); mask = mask or 8 }
                    4 -> { accountHint = decodeNullableSerializableElement(descriptor, 4, String.serializer()); mask = mask or 16 }
                    else -> throw SerializationException("Unknown element index $index")
                }
            }
            // Absent string elements arrive here as null, with their mask bit clear.
            CollectorCredential(mask, connectionId, key, accountHandle, contractVersion, accountHint)
        }
}

/** CollectorCredential.Companion. */
class CollectorCredentialCompanion {
    /**
     * Returns the same serializer object on every call.
     */
    fun serializer(): KSerializer<CollectorCredential> = CollectorCredentialSerializer
}

/** JSON form of the Java ImportRejection: index, code, target?. */
object ImportRejectionSerializer : KSerializer<ImportRejection> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("app.melvitix.net.ImportRejection") {
            element<Int>("index")
            element<String>("code")
            element<String?>("target", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: ImportRejection) {
        encoder.encodeStructure(descriptor) {
            encodeIntElement(descriptor, 0, value.index)
            encodeStringElement(descriptor, 1, value.code)
            if (value.target != null) {
                encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.target)
            }
        }
    }

    override fun deserialize(decoder: Decoder): ImportRejection =
        decoder.decodeStructure(descriptor) {
            // Same scheme as the credential: bit 1 for index, 2 for code, 4 for target.
            var mask = 0
            var index = 0
            var code: String? = null
            var target: String? = null
            while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> { index = decodeIntElement(descriptor, 0); mask = mask or 1 }
                    1 -> { code = decodeStringElement(descriptor, 1); mask = mask or 2 }
                    // {"index":2,"code":"X"} ends with mask 3 and target null, since the loop
                    // never reaches index 2.
                    2 -> { target = decodeNullableSerializableElement(descriptor, 2, String.serializer()); mask = mask or 4 }
                    else -> throw SerializationException("Unknown element index $i")
                }
            }
            // index is 0 when absent; only the mask shows whether it was read.
            ImportRejection(mask, index, code, target)
        }
}
