package unnamed;

/**
 * Single-method supplier of an l41 value.
 */
public interface ResultProvider {
    l41 provideValue();
}
