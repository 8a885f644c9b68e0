// Stand-in for emoji2's EmojiCompat.MetadataRepoLoaderCallback (emoji2 is not on the class path),
// which AppStartupInitializer's dead emoji loader hands on: only the type.
package unnamed;

public class MetadataRepoLoaderCallback {
}
