// Stand-in for AndroidX core's WindowInsetsAnimationCompat, whose impl field is private: only impl.
package unnamed;

public class InsetsAnimation {
    public InsetsAnimationImpl impl;
}
