// Stand-in for kotlin-stdlib's AutoCloseable.closeFinally (@PublishedApi internal): only
// closeAfterUse, which the dead ExecutionRunner calls. A close failure after an earlier failure is
// added to it as suppressed.
package unnamed;

public final class ResourceUtils {
    public static void closeAfterUse(AutoCloseable resource, Throwable cause) throws Exception {
        if (resource == null) {
            return;
        }
        if (cause == null) {
            resource.close();
            return;
        }
        try {
            resource.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    private ResourceUtils() {
    }
}
