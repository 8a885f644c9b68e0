/*
 * Supplies one shared DEFAULT instance built with variant 4 of VariantBase.
 */
package unnamed;

public final class FontLoaderCompat extends VariantBase {
    public static final FontLoaderCompat DEFAULT = new FontLoaderCompat((byte) 4);

    public FontLoaderCompat(byte kind) {
        super(kind);
    }
}
