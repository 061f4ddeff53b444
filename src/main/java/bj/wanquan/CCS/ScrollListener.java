/*
 * Scrolls a CView horizontally as the user drags and marks it as scrolling. The offset never goes
 * below zero.
 */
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
		view.scrolling = true;

		int offset = (int) (view.getScrollX() + distanceX);
		if (offset < 0)
			offset = 0;
		int right = view.getWidth() + offset;

		// A step that would push the right edge past contentWidth is dropped, and the current
		// scroll position is kept.
		if (right > view.contentWidth)
			offset = view.getScrollX();

		view.scrollOffset = offset;
		view.scrollTo(offset, view.getScrollY());
		view.invalidate();
		return true;
	}
}
