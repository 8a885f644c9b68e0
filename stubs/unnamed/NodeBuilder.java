// Stand-in for the kotlinx.coroutines internal node that CompletedChain attaches (not public).
package unnamed;

public class NodeBuilder {
}
