package bj.wanquan.CCS;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The input method: Android starts it from the manifest, and it turns the traces drawn on
 * {@link IView} into text.
 * 
 */
public class HSService extends InputMethodService {
	/** Characters of each syllable in code point order, built from pinyin4j on first use */
	private static Map<String, List<String>> syllableChars;

	/** True while the symbol keyboard is shown */
	public boolean symbolMode;
	/** Width of the keyboard: the display's width in pixels */
	public int keyboardWidth;
	/** 0 for pinyin, 1 for letters */
	public int keyboardStyle;
	/** 0 for lower case, 1 for capitals */
	public int keyboardVariant;
	/** Whether a touch plays the key click, as the system's touch sounds setting says */
	public boolean keySoundEnabled;
	/** 1 in portrait, else 0 */
	public int screenMode;

	private IView inputView;
	private CView candidatesView;
	/** Keyboard width the trace icons were loaded for */
	private int touchBitmapsWidth;
	/** The syllable being composed, or null */
	private String composing;

	@Override
	public void onInitializeInterface() {
		// This is read when the interface is initialised, so the width follows the display's
		// orientation at that time.
		keyboardWidth = getResources().getDisplayMetrics().widthPixels;
		screenMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1
				: 0;
	}

	@Override
	public View onCreateInputView() {
		inputView = new IView(this);
		inputView.setService(this);
		inputView.loadBackgrounds();
		inputView.loadKeyDrawables();
		return inputView;
	}

	@Override
	public View onCreateCandidatesView() {
		candidatesView = new CView(this);
		return candidatesView;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		// Read each time, so that a change of the setting holds from the next editor on.
		keySoundEnabled = Settings.System.getInt(getContentResolver(),
				Settings.System.SOUND_EFFECTS_ENABLED, 1) != 0;
	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();
		clearComposing();
	}

	/**
	 * Loads the trace icons, whose size follows the keyboard width, once for each width.
	 */
	public void onInputViewMeasured() {
		// touchBitmapsWidth starts at 0, so the first measure always loads the icons.
		if (touchBitmapsWidth != keyboardWidth) {
			inputView.loadTouchBitmaps();
			touchBitmapsWidth = keyboardWidth;
		}
	}

	/**
	 * Acts on what a trace yields: "$" is nothing, "~" and text commits the text, "$" and a name is
	 * a command, and anything else is a syllable.
	 */
	public void handleTraceInput(String raw) {
		// This is taken before the branches, so the "$Symbol" trace that enters symbol mode does
		// not reload the backgrounds at the end.
		boolean wasSymbolMode = symbolMode;
		if (raw.equals("$Backspace")) {
			InputConnection ic = getCurrentInputConnection();
			// With a syllable composing, committing "" replaces it and deletes nothing; otherwise
			// one character before the cursor is removed.
			if (composing != null)
				commit("");
			else if (ic != null)
				ic.deleteSurroundingText(1, 0);
		} else if (raw.equals("$Symbol")) {
			symbolMode = true;
			inputView.showSymbolBackground();
		} else if (raw.equals("$Shift") || raw.equals("$Style")) {
			// 1 - x flips between 0 and 1.
			if (raw.equals("$Shift"))
				keyboardVariant = 1 - keyboardVariant;
			else
				keyboardStyle = 1 - keyboardStyle;
			inputView.loadKeyDrawables();
			inputView.loadBackgrounds();
		} else if (raw.startsWith("~"))
			commit(raw.substring(1));
		else if (!raw.startsWith("$")) {
			// Letters and capitals commit at once and skip the candidate bar; capitals upper-case
			// even a pinyin syllable.
			if (keyboardStyle == 1 || keyboardVariant == 1)
				commit(keyboardVariant == 1 ? raw.toUpperCase() : raw);
			else
				compose(raw);
		}
		// Each symbol but backspace returns to the keyboard.
		if (wasSymbolMode && !raw.equals("$Backspace"))
			inputView.loadBackgrounds();
	}

	/**
	 * Commits text in place of the syllable being composed, and empties the candidate bar.
	 */
	void commit(String text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null)
			ic.commitText(text, 1);
		clearComposing();
	}

	/**
	 * Shows the syllable as composing text and its characters in the candidate bar; a syllable with
	 * no characters is ignored.
	 */
	private void compose(String syllable) {
		List<String> chars = charsOf(syllable);
		// A syllable with no characters leaves the earlier composing text and bar as they were.
		if (chars.isEmpty())
			return;
		composing = syllable;
		InputConnection ic = getCurrentInputConnection();
		if (ic != null)
			ic.setComposingText(syllable, 1);
		candidatesView.setCandidates(chars);
		setCandidatesViewShown(true);
		// Android shows the bar's area only as the bar was when the window was first laid out:
		// changing the extract view's state has it look at the bar again.
		setExtractViewShown(false);
		setExtractViewShown(true);
	}

	private void clearComposing() {
		composing = null;
		// onFinishInput can run before the candidate bar exists.
		if (candidatesView != null)
			candidatesView.setCandidates(Collections.emptyList());
		setCandidatesViewShown(false);
	}

	/**
	 * The characters of a syllable, from pinyin4j's table of U+4E00 to U+9FA5 inverted once.
	 */
	static List<String> charsOf(String syllable) {
		// The table is built once per process on the first call, over 20902 characters.
		if (syllableChars == null) {
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			// WITH_V writes ü as v, which matches the finals "v" and "ve" of the keys.
			format.setVCharType(HanyuPinyinVCharType.WITH_V);
			syllableChars = new HashMap<>();
			try {
				for (char c = '\u4e00'; c <= '\u9fa5'; c++) {
					String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
					for (int i = 0; readings != null && i < readings.length; i++) {
						List<String> chars = syllableChars.computeIfAbsent(readings[i],
								k -> new ArrayList<>());
						// Readings that differ only in tone give the character once.
						if (chars.isEmpty() || !chars.get(chars.size() - 1).equals(String.valueOf(c)))
							chars.add(String.valueOf(c));
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// pinyin4j throws this only for tone marks without Unicode ü, which this format
				// never sets.
				throw new IllegalStateException(e);
			}
		}
		// An unknown syllable gives an empty list, which compose ignores.
		return syllableChars.getOrDefault(syllable, Collections.emptyList());
	}
}
