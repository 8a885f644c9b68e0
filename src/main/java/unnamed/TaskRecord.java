package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * Passes id, state and tags straight to the superclass and adds no state.
 */
public final class TaskRecord extends wh1 {

    public TaskRecord(UUID id, zh1 state, LinkedHashSet tags) {
        super(id, state, tags);
    }
}
