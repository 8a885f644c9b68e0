// Stand-in for the placeholder type ImageRequest keeps (android-browser-helper internal).
package unnamed;

public class Placeholder {
}
