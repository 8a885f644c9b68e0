// Stand-in for kotlin.jvm.functions.Function2 under its renamed name: it is that interface, so
// invoke(Object, Object) is Function2's.
package unnamed;

import kotlin.jvm.functions.Function2;

public interface SuspendFunction2 extends Function2 {
}
