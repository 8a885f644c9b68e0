/*
 * Holds the type names of four codec classes, resolved once as static constants when the class
 * initializes. Each name is obtained by wrapping the Java class as a Kotlin class and passing it
 * to TypeUtils.nameOf.
 */
package unnamed;

import java.util.Map;

public final class TypeNames {
    public static final TypeNames INSTANCE = new TypeNames();
    public static final String ADDRESS_CODEC;
    public static final String FHIR_EXTENSION_CODEC;
    public static final String LOCAL_CONSENT_CODEC;
    public static final String MEDICAL_RESOURCE_CODEC;

    static {
        // reads the registry so that it is initialized first
        Map registry = TypeRegistry.entries;
        // Values are fixed after static initialization and shared by all callers.
        ADDRESS_CODEC = TypeUtils.nameOf(KotlinReflection.createKotlinClass(AddressCodec.class));
        FHIR_EXTENSION_CODEC = TypeUtils.nameOf(KotlinReflection.createKotlinClass(FhirExtensionCodec.class));
        LOCAL_CONSENT_CODEC = TypeUtils.nameOf(KotlinReflection.createKotlinClass(LocalConsentCodec.class));
        MEDICAL_RESOURCE_CODEC = TypeUtils.nameOf(KotlinReflection.createKotlinClass(MedicalResourceCodec.class));
    }
}
