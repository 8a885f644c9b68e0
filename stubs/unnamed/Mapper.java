// Stand-in for an unidentified library mapper whose source SwitchTask kind 12 maps.
package unnamed;

public class Mapper {
    public Object source;
}
