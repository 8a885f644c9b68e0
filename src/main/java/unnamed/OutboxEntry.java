package unnamed;

/**
 * An outbox row as an object; markSent binds getId into its WHERE id IN list.
 */
public interface OutboxEntry {
  long getId();
}
