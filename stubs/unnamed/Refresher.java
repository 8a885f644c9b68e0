// Stand-in for the target of the dead ReceiverEnableLambda.refreshTask (library unknown): only
// refresh.
package unnamed;

public interface Refresher {
    void refresh();
}
