/*
 * Sample carrying a long value and its RecordOrigin, which getSource returns as the SampleOrigin
 * type.
 */
package unnamed;

public final class SampleEntry extends Sample {
  public final long value;
  public final RecordOrigin source;

  public SampleEntry(long value, RecordOrigin source) {
    this.value = value;
    this.source = source;
  }

  @Override
  public long getValue() {
    return value;
  }

  @Override
  public SampleOrigin getSource() {
    return source;
  }
}
