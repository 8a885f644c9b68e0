// Stand-in for appcompat's internal menu popup: only onDismissed.
package unnamed;

public interface PopupController {
    void onDismissed();
}
