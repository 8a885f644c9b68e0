package unnamed;

/**
 * Receives a value together with its index.
 */
public interface IndexedCallback {
    void onEvent(int index, Object value);

    /** Receives a diagnostic code and its data, apart from the results; ignored by default. */
    default void onDiagnostic(int code, Object data) {
    }
}
