// Stand-in for the value ResultListener.onResult receives (library unknown; the first commit named it
// CursorUtils, which here is the app's own helper holder): only the type.
package unnamed;

public interface ResultPayload {
}
