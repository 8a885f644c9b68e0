// Stand-in for NameMessage's protobuf-lite Builder (GeneratedMessageLite.Builder): only the
// constructor NameMessage calls.
package unnamed;

public final class NameMessageBuilder {
    public final NameMessage defaultInstance;

    public NameMessageBuilder(NameMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
