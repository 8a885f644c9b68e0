// Stand-in for the merged helper IdResolver builds with kind 1 (library unknown): only the constructor.
package unnamed;

public final class QueryCache {
    public final byte kind;

    public QueryCache(byte kind) {
        this.kind = kind;
    }
}
