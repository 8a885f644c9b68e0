/*
 * Error thrown for operations that are not implemented, with a default or caller-supplied message.
 */
package unnamed;

public final class UnimplementedError extends Error {
    public UnimplementedError(int messageResId) {
        // The resource id is ignored; the message is always the fixed text.
        super("An operation is not implemented.");
    }

    public UnimplementedError(String message) {
        super(message);
    }
}
