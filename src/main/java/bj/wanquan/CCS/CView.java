package bj.wanquan.CCS;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import java.util.Collections;
import java.util.List;

/**
 * Candidate bar: the characters of the syllable being composed, left to right in cells of one key's
 * width. A drag scrolls it, and a tap commits the character under the finger.
 * 
 */
public class CView extends View {
	/** Set by {@link ScrollListener} while a touch scrolls, so that its release picks nothing */
	boolean scrolling;
	/** Width of all the candidates side by side */
	int contentWidth;
	/** How far the candidates are scrolled to the left */
	int scrollOffset;

	private final HSService service;
	private final GestureDetector gestureDetector;
	private final Paint paint = new Paint();
	private List<String> candidates = Collections.emptyList();

	public CView(HSService service) {
		super(service);
		this.service = service;
		gestureDetector = new GestureDetector(service, new ScrollListener(this));
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		setBackgroundColor(Color.WHITE);
	}

	/** Width of a cell: one key of the keyboard */
	private float cellWidth() {
		// Ten keys to a row, so a 320 px keyboard gives 32 px cells.
		return service.keyboardWidth / 10f;
	}

	/**
	 * Shows new candidates from the start of the bar.
	 */
	void setCandidates(List<String> candidates) {
		this.candidates = candidates;
		// For example, 25 candidates in 32 px cells give 800 px, which bounds how far a drag can
		// scroll.
		contentWidth = (int) (candidates.size() * cellWidth());
		scrollOffset = 0;
		// The view's own scroll is reset with scrollOffset so that drawing and hit testing agree.
		scrollTo(0, 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One row of the keyboard, whose height is its width scaled by ratio / 10240.
		int height = service.keyboardWidth * getResources().getInteger(R.integer.ratio) / 10240 / 6;
		setMeasuredDimension(resolveSize(service.keyboardWidth, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(getHeight() * 0.6f);
		// The ascent is negative, so this centres the text's middle on the bar's middle.
		float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < candidates.size(); i++)
			canvas.drawText(candidates.get(i), (i + 0.5f) * cellWidth(), baseline, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!scrolling) {
				// Screen x plus scrollOffset is the content x: x 16 at offset 320 in 32 px cells
				// picks index 10.
				int index = (int) ((event.getX() + scrollOffset) / cellWidth());
				// A tap to the right of the last candidate commits nothing.
				if (index < candidates.size())
					service.commit(candidates.get(index));
			}
			scrolling = false;
		}
		// The view claims every event so that it receives the rest of the gesture.
		return true;
	}
}
