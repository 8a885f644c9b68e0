// Stand-in for the shrunk interface that BaseEntry implements (library unknown): only the type.
package unnamed;

public interface m00 {
}
