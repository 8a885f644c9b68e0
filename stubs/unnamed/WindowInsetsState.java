// Stand-in for the insets snapshot that AndroidX core's insets-animation callbacks receive (internal use).
package unnamed;

public class WindowInsetsState {
}
