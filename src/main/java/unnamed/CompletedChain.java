/*
 * Node that attaches to a builder when constructed, then walks the linked nodes after it and
 * caches once whether any of them is completed. Later changes along the chain do not update that
 * flag.
 */
package unnamed;

public class CompletedChain extends AbstractNode {
   public final boolean completed;

   public CompletedChain(NodeBuilder builder) {
      super(true);
      this.attach(builder);
      // Volatile read of this node's next pointer. Only a Link lets the walk start; any other
      // value leaves completed false.
      Node head = (Node) UnsafeHolder.UNSAFE.getObjectVolatile(this, AbstractNode.NEXT_OFFSET);
      NodeLink link;
      if (head instanceof Link) {
         link = (Link) head;
      } else {
         link = null;
      }

      // Completed as soon as any node along the chain is completed
      chain: {
         if (link != null) {
            AbstractNode node = link.getNext();

            while (!node.isCompleted()) {
               // Each step reads the next pointer the same way and stops at the first value that
               // is not a Link.
               Node next = (Node) UnsafeHolder.UNSAFE.getObjectVolatile(node, AbstractNode.NEXT_OFFSET);
               if (next instanceof Link) {
                  link = (Link) next;
               } else {
                  link = null;
               }

               if (link == null) {
                  break chain;
               }

               node = link.getNext();
            }

            this.completed = true;
            return;
         }
      }

      this.completed = false;
   }

   @Override
   public final boolean isCompleted() {
      return this.completed;
   }

   @Override
   public final boolean isReady() {
      return true;
   }
}
