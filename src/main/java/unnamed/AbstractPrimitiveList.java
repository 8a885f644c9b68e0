/*
 * Random-access list base whose subclasses must append both primitive double and int values.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class AbstractPrimitiveList extends BaseList implements RandomAccess, GrowableList {

	public abstract void addDouble(double value);

	public abstract void addInt(int value);
}
