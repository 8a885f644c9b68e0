package unnamed;

public abstract class BaseEntry extends p00 implements m00
{
	/**
	 * Fills every p00 constructor argument with zero or null.
	 */
	protected BaseEntry() {
		super(0, null, null, null, 0);
	}
}
