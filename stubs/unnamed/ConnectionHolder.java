package unnamed;

// Stand-in for an unidentified library object whose state SwitchTask kind 8 tests.
public class ConnectionHolder {
    public HolderState state;
}
