// Stand-in for OkHttp's Hpack static table (private in Hpack): ENTRIES and INDEX_BY_NAME, built from
// Hpack's public STATIC_HEADER_TABLE and NAME_TO_FIRST_INDEX.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Hpack;

public final class StaticTable {
    public static final HpackField[] ENTRIES;
    public static final Map<ByteString, Integer> INDEX_BY_NAME = new LinkedHashMap<>();

    static {
        Header[] table = Hpack.INSTANCE.getSTATIC_HEADER_TABLE();
        ENTRIES = new HpackField[table.length];
        for (int i = 0; i < table.length; i++) {
            ENTRIES[i] = new HpackField(new ByteString(table[i].name), new ByteString(table[i].value));
        }
        for (Map.Entry<okio.ByteString, Integer> entry : Hpack.INSTANCE.getNAME_TO_FIRST_INDEX().entrySet()) {
            INDEX_BY_NAME.put(new ByteString(entry.getKey()), entry.getValue());
        }
    }

    private StaticTable() {
    }
}
