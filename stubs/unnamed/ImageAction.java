// Stand-in for the image action type ImageRequest keeps (android-browser-helper internal).
package unnamed;

public class ImageAction {
}
