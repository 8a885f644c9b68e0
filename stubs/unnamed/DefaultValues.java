// Stand-in for the default value that the dead ReceiverEnableLambda.writeDefaultsTask writes
// (library unknown): only EMPTY.
package unnamed;

public final class DefaultValues {
    public static final DefaultValues EMPTY = new DefaultValues();

    private DefaultValues() {
    }
}
