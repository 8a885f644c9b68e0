// Stand-in for OkHttp's Huffman code tables (private in okhttp3.internal.http2.Huffman): CODES and
// LENGTHS, copied from that class by reflection.
package unnamed;

import java.lang.reflect.Field;

import okhttp3.internal.http2.Huffman;

public final class HuffmanCodes {
    public static final int[] CODES = (int[]) read("CODES");
    public static final byte[] LENGTHS = (byte[]) read("CODE_BIT_COUNTS");

    private static Object read(String name) {
        try {
            Field field = Huffman.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private HuffmanCodes() {
    }
}
