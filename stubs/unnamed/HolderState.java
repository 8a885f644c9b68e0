package unnamed;

// Stand-in for the job-like state SwitchTask kind 8 reads (isActive/isCancelled).
public interface HolderState {
    boolean isActive();

    boolean isCancelled();
}
