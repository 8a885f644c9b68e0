/*
 * Pairs a Throwable with a volatile handled flag stored as 1 or 0, and looks up that field's
 * offset once through UnsafeHolder.UNSAFE into handledOffset. A failed lookup is rethrown
 * unchanged from the static initializer.
 */
package unnamed;

import java.lang.reflect.Field;

public class HandledFailure
{
	public static final long handledOffset;
	public final Throwable cause;
	private volatile int _handled$volatile;
	
	static {
		try {
			Field declaredField = HandledFailure.class.getDeclaredField("_handled$volatile");
			handledOffset =  UnsafeHolder.UNSAFE.objectFieldOffset(declaredField);
		}
		catch(Throwable th) {
			throw rethrow(th);
		}
	}
	
	public HandledFailure(final Throwable cause, final boolean handled) {
		this.cause = cause;
		this._handled$volatile = (handled ? 1 : 0);
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());
		sb.append('[');
		sb.append(this.cause);
		sb.append(']');
		return sb.toString();
	}
	
	/**
	 * Throws th itself, unwrapped, typed through T so that no checked declaration is needed.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
		throw (T) th;
	}
}
