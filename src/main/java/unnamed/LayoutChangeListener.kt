package unnamed

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * One-shot: once the status screen's disconnect feedback card has been laid out with a new
 * message, scrolls the screen so that the card (and the disconnect button above it, while shown)
 * is visible.
 */
class LayoutChangeListener(
    private val anchor: View,
    private val card: View,
    private val root: View,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        v.removeOnLayoutChangeListener(this)
        val area = Rect(0, 0, card.width, card.height)
        if (anchor.visibility == View.VISIBLE && root is ViewGroup) {
            // Both rectangles in the card's coordinates, so the scroll keeps the button in view too.
            val button = Rect(0, 0, anchor.width, anchor.height)
            root.offsetDescendantRectToMyCoords(anchor, button)
            root.offsetRectIntoDescendantCoords(card, button)
            area.union(button)
        }
        card.requestRectangleOnScreen(area, false)
    }
}
