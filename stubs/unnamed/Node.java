// Stand-in for the kotlinx.coroutines internal list-node type read from a node's next link.
package unnamed;

public interface Node {
}
