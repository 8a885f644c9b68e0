package unnamed;

/**
 * Immutable UI state that marks work in progress at a given Step, with value equality on that
 * step.
 */
public final class BusyState implements UiState {
    public final Step step;

    public BusyState(Step step) {
        this.step = step;
    }

    @Override
    public final boolean equals(Object other) {

        if (this != other) {
            if (other instanceof BusyState) {
                BusyState otherState = (BusyState) other;
                Step step = otherState.step;
                // Steps are compared by reference, so two states are equal only when they hold the
                // same Step instance.
                return this.step == step;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.step.hashCode();
    }

    @Override
    public final String toString() {
        return "Busy(step=" + step + ")";
    }
}
