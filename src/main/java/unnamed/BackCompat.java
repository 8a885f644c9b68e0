package unnamed;

/** Holds the implementation chosen once from the platform level. */
public abstract class BackCompat {
  public static final BackDispatcher backDispatcher =
      (PlatformInfo.level != null && PlatformInfo.level < 34) ? (BackDispatcher) new LegacyBackDispatcher() : (BackDispatcher) new DefaultBackDispatcher();

  public BackCompat() {}

  public BackCompat(int value) {}
}
