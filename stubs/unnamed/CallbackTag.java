// Stand-in for the view tag that AndroidX core's WindowInsetsAnimationCompat.Impl21 stores (private):
// only its callback field.
package unnamed;

public class CallbackTag {
    public final InsetsAnimationCallback callback;

    public CallbackTag(InsetsAnimationCallback callback) {
        this.callback = callback;
    }
}
