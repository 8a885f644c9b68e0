// Stand-in for an unidentified library work item that SwitchTask kind 14 processes.
package unnamed;

public class PendingWork {
}
