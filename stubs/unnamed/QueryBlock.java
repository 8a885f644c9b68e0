// Stand-in for the merged query lambda IdResolver hands to CoreUtils.performQuery (a Room 2.7
// generated DAO block): only the constructor (argument, kind).
package unnamed;

public final class QueryBlock {
    public final String argument;
    public final byte kind;

    public QueryBlock(String argument, byte kind) {
        this.argument = argument;
        this.kind = kind;
    }
}
