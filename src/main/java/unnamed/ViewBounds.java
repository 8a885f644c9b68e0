/*
 * Sets all four edges of view in one setLeftTopRightBottom call.
 */
package unnamed;

import android.view.View;

public abstract class ViewBounds
{
	public static void setBounds(View view, int left, int top, int right, int bottom) {
		view.setLeftTopRightBottom(left, top, right, bottom);
	}
}
