// Stand-in for an unidentified library read channel over a Source (SwitchTask kind 10).
package unnamed;

public class SourceByteReadChannel {
    public final Source source;

    public SourceByteReadChannel(Source source) {
        this.source = source;
    }
}
