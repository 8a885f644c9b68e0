// Stand-in for a kotlinx.coroutines internal list link: only the member CompletedChain calls.
package unnamed;

public interface NodeLink {
    AbstractNode getNext();
}
