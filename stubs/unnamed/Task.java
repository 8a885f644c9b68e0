// Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer, whose fields WeakTaskFuture
// clears are package-private or private there: only those fields (value = tag, error = future,
// completer = cancellationFuture).
package unnamed;

public final class Task {
    public Object value;
    public Object error;
    public TaskFuture completer = new TaskFuture(this);
}
