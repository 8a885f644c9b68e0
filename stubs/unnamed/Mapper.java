package unnamed;

// Stand-in for an unidentified library mapper whose source SwitchTask kind 12 maps.
public class Mapper {
    public Object source;
}
