/*
 * Abstract class that adds no members of its own and inherits everything from EqualityUtils.
 */
package unnamed;

public abstract class AbstractEqualityBase extends EqualityUtils {}
