// Stand-in for the image callback type ImageRequest keeps (android-browser-helper internal).
package unnamed;

public interface ImageCallback {
}
