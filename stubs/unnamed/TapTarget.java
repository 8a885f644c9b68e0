// Stand-in for Material's DropdownMenuEndIconDelegate (internal): only the members DoubleTapGuard uses.
package unnamed;

public abstract class TapTarget {
    public long lastTapUpTime;
    public boolean recentTap;

    public abstract void handleTap();
}
