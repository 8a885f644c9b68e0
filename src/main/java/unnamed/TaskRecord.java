/*
 * A WorkRequest that adds nothing and passes id, spec and tags straight to WorkRequest.
 */
package unnamed;

import androidx.work.WorkRequest;
import androidx.work.impl.model.WorkSpec;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class TaskRecord extends WorkRequest {

    public TaskRecord(UUID id, WorkSpec state, LinkedHashSet tags) {
        super(id, state, tags);
    }
}
