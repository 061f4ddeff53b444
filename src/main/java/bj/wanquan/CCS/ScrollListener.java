package bj.wanquan.CCS;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The scroll listener.
 * 
 */
class ScrollListener extends GestureDetector.SimpleOnGestureListener {
	final CView view;

	ScrollListener(CView view) {
		this.view = view;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Marks the view as scrolling for code that reads this flag.
		view.scrolling = true;

		int dx = (int) (view.getScrollX() + distanceX);
		// Scrolling stops at the left edge.
		if (dx < 0)
			dx = 0;
		int scrollx2 = view.getWidth() + dx;

		// If this step would show past contentWidth, it is undone and the previous offset is kept.
		if (scrollx2 > view.contentWidth)
			dx = view.getScrollX();

		view.scrollOffset = dx;
		view.scrollTo(dx, view.getScrollY());
		view.invalidate();
		return true;
	}
}
