// Stand-in for OkHttp's Hpack static table (private in Hpack): ENTRIES and INDEX_BY_NAME, built from
// Hpack's public STATIC_HEADER_TABLE and NAME_TO_FIRST_INDEX.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Hpack;
import okio.ByteString;

public final class StaticTable {
    public static final HpackField[] ENTRIES;
    public static final Map<ByteString, Integer> INDEX_BY_NAME = new LinkedHashMap<>();

    static {
        Header[] table = Hpack.INSTANCE.getSTATIC_HEADER_TABLE();
        ENTRIES = new HpackField[table.length];
        for (int i = 0; i < table.length; i++) {
            ENTRIES[i] = new HpackField(table[i].name, table[i].value);
        }
        INDEX_BY_NAME.putAll(Hpack.INSTANCE.getNAME_TO_FIRST_INDEX());
    }

    private StaticTable() {
    }
}
