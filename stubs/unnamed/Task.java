// Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer (not on the class path): only
// the fields WeakTaskFuture clears (value = tag, error = future, completer = cancellationFuture).
package unnamed;

public final class Task {
    public Object value;
    public Object error;
    public TaskFuture completer = new TaskFuture(this);
}
