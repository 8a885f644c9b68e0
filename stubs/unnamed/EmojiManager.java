// Stand-in for emoji2's EmojiCompat (emoji2 is not on the class path): only the members the dead
// EditTextWatcher calls.
package unnamed;

public abstract class EmojiManager {
    public static volatile EmojiManager instance;

    public static EmojiManager get() {
        EmojiManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return manager;
    }

    public abstract int getLoadState();

    public abstract CharSequence process(CharSequence text, int start, int end);

    public abstract void registerCallback(InitCallback callback);
}
