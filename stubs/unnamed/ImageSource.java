// Stand-in for the image source type ImageRequest keeps (android-browser-helper internal).
package unnamed;

public class ImageSource {
}
