// Stand-in for the merged library base class FontLoaderCompat extends (origin unsure): only its constructor.
package unnamed;

public class VariantBase {
    public final byte kind;

    public VariantBase(byte kind) {
        this.kind = kind;
    }
}
