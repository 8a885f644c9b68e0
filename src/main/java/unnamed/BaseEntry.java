package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

public abstract class BaseEntry extends FunctionReferenceImpl
{
	/**
	 * Fills every FunctionReferenceImpl constructor argument with zero or null.
	 */
	protected BaseEntry() {
		super(0, null, null, null, 0);
	}
}
