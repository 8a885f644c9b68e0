// Stand-in for a library-internal type that two dead fragments name zi1: emoji2's
// EmojiCompat.MetadataRepoLoaderCallback (AppStartupInitializer; emoji2 is not on the class path)
// and an OkHttp certificate helper (OutboxOperation kind 0). Only the members the tree calls.
package unnamed;

public class zi1 {
    public Object h(String host, java.util.List peerCertificates) {
        return peerCertificates;
    }
}
