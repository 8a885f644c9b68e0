// Stand-in for an unidentified library object whose state SwitchTask kind 8 tests.
package unnamed;

public class ConnectionHolder {
    public HolderState state;
}
