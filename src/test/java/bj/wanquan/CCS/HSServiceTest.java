package bj.wanquan.CCS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Drives the input method as Android joins it: the service from the manifest, an editor bound to
 * it, and traces drawn on its keyboard and taps on its candidate bar with real touch events.
 * 
 */
@RunWith(RobolectricTestRunner.class)
public class HSServiceTest {
	private HSService service;
	private InputMethod inputMethod;
	private EditText editor;
	private IView keyboard;
	private CView bar;
	private long downTime;

	@Before
	public void setUp() {
		service = Robolectric.setupService(HSService.class);
		inputMethod = (InputMethod) service.onCreateInputMethodInterface();
		editor = startInput();
		// Android hands the service a window token before it shows the keyboard.
		IBinder token = new Binder();
		// Robolectric binds no system to the service, so the token showWindow needs is set by hand
		// on the service and its window.
		ReflectionHelpers.setField(InputMethodService.class, service, "mToken", token);
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service, "mWindow"), "setToken",
				ClassParameter.from(IBinder.class, token));
		service.showWindow(true);
		// This runs the pending layout so the views have their sizes before they are searched and
		// touched.
		shadowOf(Looper.getMainLooper()).idle();
		keyboard = find(service.getWindow().getWindow().getDecorView(), IView.class);
		bar = find(service.getWindow().getWindow().getDecorView(), CView.class);
	}

	/** Binds a new editor to the service. */
	private EditText startInput() {
		EditText editText = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
		EditorInfo info = new EditorInfo();
		inputMethod.startInput(editText.onCreateInputConnection(info), info);
		return editText;
	}

	private static <T> T find(View view, Class<T> type) {
		// The search is depth first, children before the view itself, and the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return type.isInstance(view) ? type.cast(view) : null;
	}

	/** Sends one touch event to the view at x, y in pixels. */
	private void touch(View view, int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		// Every event of a gesture carries the down time of its ACTION_DOWN, as the gesture
		// detector expects.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Draws a trace on the keyboard through the centres of the keys given as column, row pairs. */
	private void trace(int... keys) {
		// Keys are square: on a 320 px keyboard, key (6, 1) has its centre at 208, 48.
		float cell = keyboard.getWidth() / 10f;
		for (int i = 0; i < keys.length; i += 2)
			touch(keyboard, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					(keys[i] + 0.5f) * cell, (keys[i + 1] + 0.5f) * cell);
		// The release repeats the last point, so the trace ends on the last key.
		int last = keys.length - 2;
		touch(keyboard, MotionEvent.ACTION_UP, (keys[last] + 0.5f) * cell, (keys[last + 1] + 0.5f) * cell);
	}

	/** Drags a finger along the candidate bar from x to x + dx in steps of 40 pixels. */
	private void drag(float x, float dx) {
		touch(bar, MotionEvent.ACTION_DOWN, x, 10);
		// A dx of -320 sends eight moves of 40 px, then releases at x - 320, past the bar's left
		// edge from 300.
		for (int step = 1; step * 40 <= Math.abs(dx); step++)
			touch(bar, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * step * 40, 10);
		touch(bar, MotionEvent.ACTION_UP, x + dx, 10);
	}

	/** Taps the candidate bar in the cell at index, counted from its left edge. */
	private void tapBar(int cell) {
		// This assumes the bar, like the keyboard, is ten cells wide.
		touch(bar, MotionEvent.ACTION_DOWN, (cell + 0.5f) * bar.getWidth() / 10, 10);
		touch(bar, MotionEvent.ACTION_UP, (cell + 0.5f) * bar.getWidth() / 10, 10);
	}

	private String text() {
		return editor.getText().toString();
	}

	@Test
	public void syllableComposesAndTapCommitsCandidate() {
		// zh, then straight to ong.
		trace(6, 1, 7, 1, 8, 4, 0, 4);
		assertEquals("zhong", text());
		assertTrue(bar.isShown());
		assertTrue(HSService.charsOf("zhong").contains("中"));
		tapBar(0);
		assertEquals("中", text());
		// A contentWidth of 0 shows that the bar was emptied.
		assertEquals(0, bar.contentWidth);
	}

	@Test
	public void lineTypesPickTheFinal() {
		// x to ang over the top, then under the bottom; over only; under then over from g.
		trace(5, 3, 5, 2, 6, 4, 8, 3);
		assertEquals("xiang", text());
		trace(5, 3, 5, 2, 8, 2, 8, 3);
		assertEquals("xiang", text());
		trace(4, 1, 4, 4, 6, 0, 8, 3);
		assertEquals("guang", text());
		// A tap on a final key; l to v, whose characters pinyin4j writes with u:.
		trace(0, 3);
		assertEquals("an", text());
		trace(3, 4, 8, 4);
		assertEquals("lv", text());
		// A cancelled gesture leaves nothing behind for the next trace.
		touch(keyboard, MotionEvent.ACTION_DOWN, 16, 16);
		touch(keyboard, MotionEvent.ACTION_MOVE, 48, 16);
		touch(keyboard, MotionEvent.ACTION_CANCEL, 48, 16);
		trace(6, 1, 7, 1, 8, 4, 0, 4);
		assertEquals("zhong", text());
		// Ending past the left, right or bottom edge counts as ending on the nearest key.
		trace(6, 1, 0, 4, -2, 4);
		assertEquals("zhong", text());
		trace(5, 3, 5, 2, 6, 4, 12, 3);
		assertEquals("xing", text());
		trace(4, 5, 4, 7);
		assertEquals(" ", text());
	}

	@Test
	public void tracesWithoutCharactersChangeNothing() {
		// A tap on row 2 column 1 yields its straight final, "ei", the only text this test
		// expects.
		trace(1, 2);
		// b to ong: no characters; b ending in the centre, and on o looping above, which has none.
		trace(2, 1, 0, 4);
		trace(2, 1, 3, 2);
		trace(2, 1, 2, 0, 1, 0, 1, 1);
		assertEquals("ei", text());
	}

	@Test
	public void edgeKeysCommitTheirText() {
		trace(6, 1, 0, 4);
		trace(3, 0);
		assertEquals("。", text());
		assertEquals(0, bar.contentWidth);
		trace(4, 5);
		trace(8, 5);
		assertEquals("。 \n", text());
	}

	@Test
	public void backspaceClearsSyllableThenDeletesAndRepeats() {
		for (int col = 2; col < 6; col++)
			trace(col, 0);
		trace(6, 1, 0, 4);
		trace(8, 0);
		assertEquals("，。？！", text());
		assertEquals(0, bar.contentWidth);
		trace(9, 0);
		assertEquals("，。？", text());
		// Held: 300 ms and 450 ms give one step each, and the release nothing more.
		touch(keyboard, MotionEvent.ACTION_DOWN, 272, 16);
		for (int i = 0; i < 3; i++) {
			// Robolectric's clock moves only by sleeping, so each move comes 150 ms after the
			// last.
			SystemClock.sleep(150);
			touch(keyboard, MotionEvent.ACTION_MOVE, 272, 16);
		}
		touch(keyboard, MotionEvent.ACTION_UP, 272, 16);
		assertEquals("，", text());
	}

	@Test
	public void symbolKeyboardCommitsOneSymbolAndReturns() {
		trace(0, 0);
		assertTrue(service.symbolMode);
		trace(1, 1);
		assertEquals(".", text());
		assertFalse(service.symbolMode);
		trace(0, 0);
		trace(8, 0);
		assertEquals("", text());
		assertTrue(service.symbolMode);
		trace(1, 0);
		assertEquals("", text());
		assertFalse(service.symbolMode);
	}

	@Test
	public void shiftAndStyleCommitLetters() {
		trace(0, 5);
		trace(6, 1, 0, 4);
		trace(6, 1, 0, 4);
		assertEquals("ZHONGZHONG", text());
		trace(1, 5);
		trace(1, 0);
		trace(6, 1, 0, 4);
		assertEquals("ZHONGZHONGzhong", text());
		assertEquals(0, bar.contentWidth);
	}

	@Test
	public void keyboardSizeAndSoundFollowTheSystem() {
		// Six rows of square keys: a 320 px width gives 192 px.
		assertEquals(service.keyboardWidth * 6144 / 10240, keyboard.getHeight());
		assertTrue(service.keySoundEnabled);
		Settings.System.putInt(service.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
		// A new editor runs onStartInputView again, which rereads the sound setting.
		editor = startInput();
		service.showWindow(true);
		assertFalse(service.keySoundEnabled);
	}

	@Test
	public void barScrollsWithinItsCandidates() {
		trace(6, 1, 0, 4);
		tapBar(2);
		// Candidates run in code point order, so cell 2 holds the third character read zhong.
		assertEquals("仲", text());
		trace(6, 1, 0, 4);
		// Ten cells to the left: the first cell then shows the eleventh candidate.
		drag(300, -320);
		// 320 px is ten 32 px cells.
		assertEquals(320, bar.scrollOffset);
		tapBar(0);
		assertEquals("仲堹", text());
		trace(6, 1, 0, 4);
		drag(300, -4000);
		// A long drag stops within the content, never past its last bar width.
		assertTrue(bar.scrollOffset > 0 && bar.scrollOffset <= bar.contentWidth - bar.getWidth());
		drag(0, 4000);
		assertEquals(0, bar.scrollOffset);
		// Two candidates do not fill the bar, so a drag either way leaves it at the start.
		trace(4, 1, 1, 2);
		drag(20, 280);
		drag(300, -280);
		assertEquals(0, bar.scrollOffset);
		// The view's own scroll must match scrollOffset, or drawing and taps would disagree.
		assertEquals(0, bar.getScrollX());
		// Ending the input empties the bar.
		editor = startInput();
		assertEquals(0, bar.contentWidth);
	}
}
