package unnamed;

/**
 * Single-method supplier of a ResultValue.
 */
public interface ResultProvider {
    ResultValue provideValue();
}
