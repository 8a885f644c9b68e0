// Stand-in for an unidentified library byte source that SwitchTask kind 10 wraps.
package unnamed;

public interface Source {
}
