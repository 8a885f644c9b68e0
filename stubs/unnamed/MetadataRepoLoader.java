// Stand-in for emoji2's EmojiCompat.MetadataRepoLoader (emoji2 is not on the class path), which
// AppStartupInitializer's dead emoji kind implements: only the member the tree calls.
package unnamed;

public interface MetadataRepoLoader {
    void load(MetadataRepoLoaderCallback callback);
}
