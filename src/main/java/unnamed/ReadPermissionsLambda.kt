package unnamed

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Combines [states] into the first state that differs from [ConstraintsMet], or [ConstraintsMet]
 * when every state equals it.
 */
fun firstNonDefaultState(states: Iterable<Flow<ConstraintsState>>): Flow<ConstraintsState> =
    combine(states) { values ->
        values.firstOrNull { it != ConstraintsMet } ?: ConstraintsMet
    }
