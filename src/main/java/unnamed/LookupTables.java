package unnamed;

import java.util.Map;

public final class LookupTables {

    public static final LookupTables INSTANCE = new LookupTables();
    public static final Map table;

    static {
        EntryKind kind13 = new EntryKind(13);
        EntryKind kind15 = new EntryKind(15);
        EntryKind kind16 = new EntryKind(16);
        Long limit = Long.valueOf(171302L);
        // Keys 1 and 4 carry the 171302 limit with kind 13. Keys 2 and 3 use kind 13 with no
        // limit. Keys 5 and 6 use kinds 15 and 16.
        table = ListUtils.mapOf(new QueryParam[]{new QueryParam(1, new TableEntry(limit, kind13)), new QueryParam(2, new TableEntry(kind13)), new QueryParam(4, new TableEntry(limit, kind13)), new QueryParam(3, new TableEntry(kind13)), new QueryParam(5, new TableEntry(kind15)), new QueryParam(6, new TableEntry(kind16))});
    }
}
