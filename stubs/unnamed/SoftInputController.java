// Stand-in for androidx.core's SoftwareKeyboardControllerCompat (core 1.12+, absent from core 1.6) as the
// dead WindowSystemUiController uses it: the delegate field and hide().
package unnamed;

public class SoftInputController {
    public Object delegate;

    public void hide() {
    }
}
