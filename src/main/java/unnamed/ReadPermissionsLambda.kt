package unnamed

import androidx.work.impl.constraints.ConstraintsState as SourceState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet as DefaultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Combines [states] into the first state that differs from [DefaultState], or [DefaultState]
 * when every state equals it.
 */
fun firstNonDefaultState(states: Iterable<Flow<SourceState>>): Flow<SourceState> =
    combine(states) { values ->
        values.firstOrNull { it != DefaultState } ?: DefaultState
    }
