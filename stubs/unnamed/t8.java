// Stand-in for R8's obfuscated sun.misc.Unsafe holder (t8.a), as HandledFailure reads it.
package unnamed;

public final class t8 {
    public static final sun.misc.Unsafe a = UnsafeHolder.UNSAFE;
}
