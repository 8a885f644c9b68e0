package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Forwards each tap-up to the target, noting whether it followed the previous one closely; never consumes the event. */
public final class DoubleTapGuard implements View.OnTouchListener {

  /** Longest gap between two tap-ups that still counts as a quick repeat. */
  private static final long DOUBLE_TAP_JITTER_MS = 300L;

  public final TapTarget target;

  public DoubleTapGuard(TapTarget target) {
    this.target = target;
  }

  @Override public boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() != MotionEvent.ACTION_UP) return false;
    long now = SystemClock.uptimeMillis();
    long sinceLast = now - target.lastTapUpTime;
    // A clock jump or a slow second tap does not count as a repeat.
    if (sinceLast < 0 || sinceLast > DOUBLE_TAP_JITTER_MS) {
      target.recentTap = false;
    }
    target.handleTap();
    target.recentTap = true;
    target.lastTapUpTime = SystemClock.uptimeMillis();
    return false;
  }
}
