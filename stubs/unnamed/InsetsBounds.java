// Stand-in for AndroidX core's WindowInsetsAnimationCompat.BoundsCompat, whose bounds are private: only the
// two fields WindowInsetsAnimationDispatcher reads.
package unnamed;

public class InsetsBounds {
    public Object lowerBound;
    public Object upperBound;
}
