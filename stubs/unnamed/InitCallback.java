// Stand-in for emoji2's EmojiCompat.InitCallback (emoji2 is not on the class path): only
// onInitialized, which InitCallbacksRunner calls.
package unnamed;

public abstract class InitCallback {
    public void onInitialized() {
    }
}
