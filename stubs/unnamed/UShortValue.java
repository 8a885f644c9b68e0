// Stand-in for kotlin.UShort, whose box/unbox Java cannot call: only what UShortSerializer uses.
package unnamed;

public final class UShortValue {
    public final short data;

    public UShortValue(short data) {
        this.data = data;
    }
}
