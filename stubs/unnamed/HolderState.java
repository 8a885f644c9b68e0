// Stand-in for the job-like state SwitchTask kind 8 reads (isActive/isCancelled).
package unnamed;

public interface HolderState {
    boolean isActive();

    boolean isCancelled();
}
