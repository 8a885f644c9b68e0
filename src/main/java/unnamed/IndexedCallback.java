package unnamed;

/**
 * Receives a value together with its index.
 */
public interface IndexedCallback {
    void onEvent(int index, Object value);
}
