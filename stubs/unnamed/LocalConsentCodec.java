// Stand-in for a codec class whose Kotlin name TypeNames reads (library unknown): only the type.
package unnamed;

public final class LocalConsentCodec {
}
