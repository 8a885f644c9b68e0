// Stand-in for the child-job type NonCancellableJob.attachChild takes (kotlinx.coroutines ChildJob):
// only the type.
package unnamed;

public interface ChildJob {
}
