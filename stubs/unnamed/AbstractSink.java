// Stand-in for the library base class of DefaultSink (library unknown): only the type.
package unnamed;

public abstract class AbstractSink {
}
