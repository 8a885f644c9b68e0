/*
 * Immutable name and value pair in which only the name is checked for null.
 */
package unnamed;

public final class NameValuePair {
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        // Throws NullPointerException right away when name is null.
        name.getClass();
        this.name = name;
        this.value = value;
    }
}
