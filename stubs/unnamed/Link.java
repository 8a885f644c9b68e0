// Stand-in for a kotlinx.coroutines internal list link node (not public), as CompletedChain tests it.
package unnamed;

public abstract class Link implements Node, NodeLink {
}
