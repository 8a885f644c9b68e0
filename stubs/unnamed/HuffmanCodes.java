// Stand-in for OkHttp's Huffman code tables (private in okhttp3.internal.http2.Huffman): only the
// fields the dead HpackEncoder names, with no values.
package unnamed;

public final class HuffmanCodes {
    public static int[] CODES;
    public static byte[] LENGTHS;

    private HuffmanCodes() {
    }
}
