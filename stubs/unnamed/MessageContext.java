// Stand-in for the Json instance that kotlinx.serialization's internal buildDeserializationNamesMap
// checks first (decodeCaseInsensitive): only the member the dead DispatchedTask kind 7 calls.
package unnamed;

public final class MessageContext {
    public void validate(MessageDescriptor descriptor) {
    }
}
