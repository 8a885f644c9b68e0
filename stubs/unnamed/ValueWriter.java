// Stand-in for the writer that the dead ReceiverEnableLambda.writeDefaultsTask calls (library
// unknown): only write.
package unnamed;

public interface ValueWriter {
    void write(Object value);
}
