/*
 * Declares no members of its own; everything comes from AbstractSink, and the class cannot be
 * subclassed.
 */
package unnamed;

public final class DefaultSink extends AbstractSink {
}
