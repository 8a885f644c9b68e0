// Stand-in for kotlinx.serialization's JsonNames annotation as the dead DispatchedTask kind 7 reads
// it: only names().
package unnamed;

public interface ProtoNames {
    String[] names();
}
