// Stand-in for the obfuscated CoroutineContext interface lk that ThrowingDelegate forwards
// (l = fold, o = plus, s = get, z = minusKey): only those members.
package unnamed;

public interface lk {
    Object l(Object initial, f00 operation);

    lk o(lk context);

    jk s(kk key);

    lk z(kk key);
}
