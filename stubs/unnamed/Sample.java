// Stand-in for the sample base class of the dead SampleEntry (library unknown): only the two
// getters SampleEntry overrides.
package unnamed;

public abstract class Sample {
    public abstract long getValue();

    public abstract SampleOrigin getSource();
}
