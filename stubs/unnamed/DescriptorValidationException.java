// Stand-in for kotlinx.serialization's internal JsonException, which is not public: only the
// constructor the dead DispatchedTask kind 7 calls.
package unnamed;

public final class DescriptorValidationException extends RuntimeException {
    public DescriptorValidationException(String message) {
        super(message);
    }
}
