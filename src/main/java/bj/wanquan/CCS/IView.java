/*
 * Turns a finger trace over a 10-column by 6-row key grid into a text token and hands it to the
 * service through handleTraceInput. onTouchEvent records the points and picks the token from the
 * start key, the end key, and whether the trace first strays above or below the rows it spans.
 * onDraw reads the same shared point arrays to paint the trace and the icon for the key touched
 * first. Holding the top-right key repeats "$Backspace". setService must be called before
 * measuring, touching or loading. The load methods must also run before touch events that read
 * their tables.
 */
package bj.wanquan.CCS;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Screen used for drawing and displaying the touch traces.
 * 
 */
public class IView extends View {
	/**
	 * The point arrays have one slot more than this. Once touchIndex reaches it, ACTION_MOVE keeps
	 * rewriting the last slot instead of growing the trace.
	 */
	private final int maxPointCount = 814;

	/** X coordinate of each trace node */
	private float[] touchX = new float[maxPointCount + 1];
	/** Y coordinate of each trace node */
	private float[] touchY = new float[maxPointCount + 1];
	/** Number of drawn nodes */
	private int touchIndex = -1;

	/**
	 * Mapping table between traces and output strings.<br>
	 * Indexed by start row, start column, end row, end column and line
	 * type.<br>
	 */
	private final String[][][][][] charTable = new String[][][][][] {
			{ TraceTableEdgeRows.row0Col0, TraceTableEdgeRows.row0Col1,
					TraceTableEdgeRows.row0Col2, TraceTableEdgeRows.row0Col3,
					TraceTableEdgeRows.row0Col4, TraceTableEdgeRows.row0Col5,
					TraceTableEdgeRows.row0Col6, TraceTableEdgeRows.row0Col7,
					TraceTableEdgeRows.row0Col8, TraceTableEdgeRows.row0Col9 },

			{ TraceTableSides.row1Col0, TraceTableSides.row1Col1,
					TraceTableCenter.row1Col2, TraceTableCenter.row1Col3,
					TraceTableCenter.row1Col4, TraceTableCenter.row1Col5,
					TraceTableCenter.row1Col6, TraceTableCenter.row1Col7,
					TraceTableSides.row1Col8, TraceTableSides.row1Col9 },

			{ TraceTableSides.row2Col0, TraceTableSides.row2Col1,
					TraceTableCenter.row2Col2, TraceTableCenter.row2Col3,
					TraceTableCenter.row2Col4, TraceTableCenter.row2Col5,
					TraceTableCenter.row2Col6, TraceTableCenter.row2Col7,
					TraceTableSides.row2Col8, TraceTableSides.row2Col9 },

			{ TraceTableSides.row3Col0, TraceTableSides.row3Col1,
					TraceTableCenter.row3Col2, TraceTableCenter.row3Col3,
					TraceTableCenter.row3Col4, TraceTableCenter.row3Col5,
					TraceTableCenter.row3Col6, TraceTableCenter.row3Col7,
					TraceTableSides.row3Col8, TraceTableSides.row3Col9 },

			{ TraceTableSides.row4Col0, TraceTableSides.row4Col1,
					TraceTableCenter.row4Col2, TraceTableCenter.row4Col3,
					TraceTableCenter.row4Col4, TraceTableCenter.row4Col5,
					TraceTableCenter.row4Col6, TraceTableCenter.row4Col7,
					TraceTableSides.row4Col8, TraceTableSides.row4Col9 },

			{ TraceTableEdgeRows.row5Col0, TraceTableEdgeRows.row5Col1,
					TraceTableEdgeRows.row5Col2, TraceTableEdgeRows.row5Col3,
					TraceTableEdgeRows.row5Col4, TraceTableEdgeRows.row5Col5,
					TraceTableEdgeRows.row5Col6, TraceTableEdgeRows.row5Col7,
					TraceTableEdgeRows.row5Col8, TraceTableEdgeRows.row5Col9 } };

	/**
	 * This table is read only in symbol mode and is indexed by start row and start column alone,
	 * so the end point and the line type are ignored.
	 */
	private final String[][] singleCharTable = new String[][] {
			{ "$", "$", "~，", "~。", "~、", "~！", "~？", "~", "$Backspace",
					"$Backspace" },
			{ "~,", "~.", "~：", "~；", "~·", "~——", "~……", "~～", "~@", "~()" },
			{ "~?", "~!", "~“”", "~‘’", "~（）", "~《》", "~【】", "~〈〉", "~&", "~[]" },
			{ "~'", "~\"", "~|", "~\\", "~`", "~~", "~+", "~=", "~*", "~{}" },
			{ "~;", "~:", "~$", "~%", "~^", "~-", "~_", "~/", "~#", "~<>" },
			{ "~①", "~②", "~③", "~④", "~⑤", "~⑥", "~⑦", "~⑧", "~⑨", "~⑩" } };

	/**
	 * Supplies the mode flags, keyboard sizes and sound setting, and receives every output token.
	 */
	private HSService service;
	/**
	 * Drawn over the first touched key; both bitmaps are set and scaled by loadTouchBitmaps.
	 */
	private Bitmap touchBitmap;
	private Bitmap backspaceBitmap;

	/**
	 * Set up in the constructor as a green, anti-aliased stroke 5 pixels wide, used for the trace
	 * lines.
	 */
	private Paint paint;

	/** Width of a key */
	private float cellWidth = 1;
	/** Height of a key */
	private float cellHeight = 1;

	/**
	 * Key highlight tables indexed [row][column]. After loadKeyDrawables, only the table for the
	 * current style and variant is non-null.
	 */
	private Drawable[][] pinyinKeyDrawables;
	private Drawable[][] pinyinShiftKeyDrawables;
	private Drawable[][] symbolKeyDrawables;
	private Drawable[][] symbolShiftKeyDrawables;
	/**
	 * Shown by showSymbolBackground.
	 */
	private Drawable symbolBackground;
	/**
	 * Indexed [keyboardStyle][keyboardVariant], each 0 or 1; restored after every release or
	 * cancel outside symbol mode.
	 */
	private Drawable[][] backgroundDrawables;

	/**
	 * Fetched the first time a key sound is played.
	 */
	private AudioManager audioManager;

	/**
	 * -1 means no backspace hold is in progress; otherwise it holds the time the touch went down
	 * on the backspace key.
	 */
	private long backspaceStartTime = -1;
	/**
	 * Backspace repeats already counted during the current hold; any non-zero value changes what
	 * the release emits.
	 */
	private int backspaceCount = 0;

	/** Height-to-width ratio, in units of 1/10240 */
	public int ratio;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!service.symbolMode) {
			// touchIndex points at the last stored point, so n points give n-1 segments, and a
			// single point draws no line.
			for (int i = 0; i < touchIndex; i++) {
				canvas.drawLine(touchX[i], touchY[i], touchX[i + 1],
						touchY[i + 1], paint);
			}
		}

		if (touchIndex > -1) {
			// Draw the icon of the first touched key.
			// (ensure the image is drawn above the trace lines)
			int w = getWidth();
			int h = getHeight();
			// The grid always divides the current view into 10 equal columns and 6 equal rows.
			float cellWidth = (float) w / 10;
			float cellHeight = (float) h / 6;
			int i1 = (int) (touchX[0] / cellWidth);
			int j1 = (int) (touchY[0] / cellHeight);
			// Columns 8 and 9 of row 0 form one wide key, so its icon is anchored at column 8.
			// Example: width 1000 gives cellWidth 100; x=950 gives i1=9, and the icon goes at x
			// 801.
			if (i1 > 7 && j1 == 0)
				// draw Backspace icon and correct the offset
				canvas.drawBitmap(backspaceBitmap, cellWidth * 8 + 1,
						cellHeight * j1 + 1, null);
			else {
				float x = cellWidth * i1;
				float y = cellHeight * j1;
				canvas.drawBitmap(touchBitmap, x + 1, y + 1, null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(service.keyboardWidth, widthMeasureSpec);
		// ratio is in units of 1/10240. Example: keyboardWidth 1080 and ratio 5120 request a
		// height of 540.
		int height = resolveSize(service.keyboardWidth * ratio / 10240, heightMeasureSpec);
		setMeasuredDimension(width, height);

		// The service is notified after every measure pass, not only the first.
		service.onInputViewMeasured();
	}

	public IView(Context context) {
		super(context);

		ratio = getResources().getInteger(R.integer.ratio);

		paint = new Paint();
		paint.setColor(Color.GREEN);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5.0F);
	}

	/**
	 * Process various touch events.<br>
	 * <ol>
	 * <li>ACTION_DOWN:Start of the trace</li>
	 * <li>ACTION_MOVE:Drawing the trace</li>
	 * <li>ACTION_UP:End of the trace</li>
	 * </ol>
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// touchIndex is -1 after a release or cancel, so the first point of a new trace lands
			// in slot 0.
			touchIndex++;
			touchX[touchIndex] = event.getX();
			touchY[touchIndex] = event.getY();
			Drawable keyDrawable;
			int w = getWidth();
			int h = getHeight();
			float cellWidth = (float) w / 10;
			float cellHeight = (float) h / 6;
			int i0 = (int) (touchX[0] / cellWidth);
			int j0 = (int) (touchY[0] / cellHeight);
			// Style 0 selects the pinyin tables and any other style the symbol tables; variant 0
			// selects the plain table and any other value the shift table. The chosen table must
			// be the one loadKeyDrawables built for the current style and variant, because the
			// others are null.
			if (service.keyboardStyle == 0) {
				if (service.keyboardVariant == 0)
					keyDrawable = pinyinKeyDrawables[j0][i0];
				else
					keyDrawable = pinyinShiftKeyDrawables[j0][i0];
			} else {
				if (service.keyboardVariant == 0)
					keyDrawable = symbolKeyDrawables[j0][i0];
				else
					keyDrawable = symbolShiftKeyDrawables[j0][i0];
			}
			// Kept in the fields so ACTION_MOVE can map points for the backspace hold without
			// reading the view size again.
			this.cellWidth = cellWidth;
			this.cellHeight = cellHeight;
			// A touch starting on columns 8 or 9 of row 0 starts the backspace hold timer.
			if (i0 > 7 && j0 == 0)
				backspaceStartTime = SystemClock.elapsedRealtime();
			// Cells with no drawable leave the current background in place.
			if (!service.symbolMode && keyDrawable != null)
				setBackgroundDrawable(keyDrawable);
			if (service.keySoundEnabled) {
				if (audioManager == null)
					audioManager = (AudioManager) service
							.getSystemService(Context.AUDIO_SERVICE);
				// A negative volume makes the sound effect play at the default volume.
				audioManager.playSoundEffect(
						AudioManager.FX_KEYPRESS_STANDARD, -1.0f);
			}
			break;

		case MotionEvent.ACTION_UP:
			w = getWidth();
			h = getHeight();
			cellWidth = (float) w / 10;
			cellHeight = (float) h / 6;
			// The start indices are used without clamping; only the end point is pulled back onto
			// the grid.
			int indexStartX = (int) (touchX[0] / cellWidth);
			int indexStartY = (int) (touchY[0] / cellHeight);
			int indexEndX = (int) (touchX[touchIndex] / cellWidth);
			int indexEndY = (int) (touchY[touchIndex] / cellHeight);
			// Truncation alone maps small negative y to row 0, but y=-150 with cellHeight 100
			// would give -1, so any negative y is set to row 0.
			if (touchY[touchIndex] < 0)
				indexEndY = 0;
			// A point past the other edges is taken as on the nearest key.
			indexEndX = Math.max(0, Math.min(indexEndX, 9));
			indexEndY = Math.min(indexEndY, 5);

			// Check whether the trace leaves the rows spanned by its start
			// and end points, upwards or downwards, and which happens first.
			boolean leavesAbove = false;
			boolean leavesBelow = false;
			// The band covers whole rows from the upper to the lower endpoint row. Example: rows 2
			// and 3 with cellHeight 100 give 200..400; a middle point at y=150 leaves above.
			int minY = Math.min(indexStartY, indexEndY);
			int maxY = Math.max(indexStartY, indexEndY);
			float bandTop = minY * cellHeight;
			float bandBottom = (maxY + 1) * cellHeight;
			int aboveIndex = 1;
			int belowIndex = 1;
			// Only inner points are checked, since the first and last points define the band. The
			// index defaults only matter when the matching flag is set.
			for (int i = 1; i < touchIndex; i++) {
				if (touchY[i] < bandTop) {
					leavesAbove = true;
					aboveIndex = i;
					break;
				}
			}
			for (int i = 1; i < touchIndex; i++) {
				if (touchY[i] > bandBottom) {
					leavesBelow = true;
					belowIndex = i;
					break;
				}
			}

			int indexLineType;
			// Line type 0 means the trace stays in the band, 1 that it leaves above first, and 2
			// that it leaves below first. When it does both, the smaller point index wins; the two
			// indexes cannot be equal, because one point cannot be both above and below the band.
			if (leavesAbove && leavesBelow) {
				if (aboveIndex < belowIndex)
					indexLineType = 1;
				else
					indexLineType = 2;
			} else if (leavesAbove)
				indexLineType = 1;
			else if (leavesBelow)
				indexLineType = 2;
			else
				indexLineType = 0;

			// The logged indices are 1-based.
			Log.i("indexStartX=", String.valueOf(indexStartX + 1));
			Log.i("indexStartY=", String.valueOf(indexStartY + 1));
			Log.i("indexEndX=", String.valueOf(indexEndX + 1));
			Log.i("indexEndY=", String.valueOf(indexEndY + 1));
			Log.i("indexLineType=", String.valueOf(indexLineType));

			String singleRaw;
			if (!service.symbolMode)
				singleRaw = charTable[indexStartY][indexStartX][indexEndY][indexEndX][indexLineType];
			else
				singleRaw = singleCharTable[indexStartY][indexStartX];
			// If the hold produced repeats, the release yields "$", logged as EMPTY, instead of
			// the table entry.
			if (backspaceCount > 0)
				singleRaw = "$";
			// The hold state is cleared on every release, whatever was emitted.
			backspaceStartTime = -1;
			backspaceCount = 0;
			if (singleRaw.equals("$"))
				Log.i("singleRaw=", "EMPTY");
			else
				Log.i("singleRaw=", singleRaw);

			service.handleTraceInput(singleRaw);

			Log.w("traceCnt=", String.valueOf(touchIndex));
			// Clearing the trace before invalidate makes the next onDraw paint neither lines nor
			// icon.
			touchIndex = -1;
			invalidate();

			// This restores the normal background after the key highlight set on touch down.
			if (!service.symbolMode)
				setBackgroundDrawable(backgroundDrawables[service.keyboardStyle][service.keyboardVariant]);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchIndex < maxPointCount)
				touchIndex++;
			touchX[touchIndex] = event.getX();
			touchY[touchIndex] = event.getY();
			invalidate();

			// The hold continues only while each new point stays on the backspace key; moving off
			// it ends the hold for this trace.
			if (backspaceStartTime != -1) {
				i0 = (int) (touchX[touchIndex] / this.cellWidth);
				j0 = (int) (touchY[touchIndex] / this.cellHeight);
				if (i0 > 7 && j0 == 0) {
					long elapsedTime = SystemClock.elapsedRealtime()
							- backspaceStartTime;
					if (elapsedTime > 200) {
						// The first repeat comes 200 ms into the hold, then one every 100 ms.
						// Example: elapsed 450 gives (450-200)/100 = 2.
						int newBackspaceCount = (int) (elapsedTime - 200) / 100;
						// Each move event sends at most one "$Backspace". If the count jumps from
						// 0 to 2 between events, only one is sent.
						if (newBackspaceCount - backspaceCount > 0)
							service.handleTraceInput("$Backspace");
						backspaceCount = newBackspaceCount;
					}
				} else
					backspaceStartTime = -1;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture gets no ACTION_UP, so its trace and hold are dropped here.
			touchIndex = -1;
			backspaceStartTime = -1;
			backspaceCount = 0;
			invalidate();
			if (!service.symbolMode)
				setBackgroundDrawable(backgroundDrawables[service.keyboardStyle][service.keyboardVariant]);
			break;
		}

		return true;
	}

	/**
	 * Scale bitmap.
	 * 
	 * @return scaled bitmaps.
	 */
	static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
		// filter=true in createBitmap smooths the scaled pixels; a new bitmap is returned from the
		// source.
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap is rendered at the drawable's intrinsic size.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Opaque drawables use RGB_565, which takes half the memory of ARGB_8888; any other
		// opacity keeps an alpha channel.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Load trace bitmaps.
	 */
	public void loadTouchBitmaps() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding at raw pixel size leaves the explicit scale below as the only resize.
		options.inScaled = false;
		// Resize trace icons
		float scale;
		// Example: screenMode 1 with keyboardWidth 1200 gives scale 2.0; other modes divide by
		// 1024 instead.
		if (service.screenMode == 1)
			scale = (float) service.keyboardWidth / 600;
		else
			scale = (float) service.keyboardWidth / 1024;
		touchBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.touch41, options);
		backspaceBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.touch51, options);
		touchBitmap = scaleBitmap(touchBitmap, scale, scale);
		backspaceBitmap = scaleBitmap(backspaceBitmap, scale, scale);
	}

	/**
	 * Builds the 2x2 background table, turning the symbol-style images into bitmaps, and leaves
	 * symbol mode off. The null checks let this run before setService.
	 */
	public void loadBackgrounds() {
		Resources r = getResources();
		Drawable letter = r.getDrawable(R.drawable.hanfei_full);
		Drawable lettersymbol = new BitmapDrawable(
				drawableToBitmap(r.getDrawable(R.drawable.hanfei_fulls_)));
		Drawable lettercaps = r.getDrawable(R.drawable.hanfei_fullc);
		Drawable lettercapssymbol = new BitmapDrawable(
				drawableToBitmap(r.getDrawable(R.drawable.hanfei_fullsc_)));
		backgroundDrawables = new Drawable[][] {
				{ letter, lettercaps },
				{ lettersymbol, lettercapssymbol } };
		if (service != null)
			setBackgroundDrawable(backgroundDrawables[service.keyboardStyle][service.keyboardVariant]);
		symbolBackground = r.getDrawable(R.drawable.hanfei_fullfuhao);
		if (service != null)
			service.symbolMode = false;
	}

	/**
	 * Builds the highlight table only for the current style and variant and nulls the other three.
	 * In the pinyin tables, rows 1 to 4, columns 2 to 7 share six drawables, and row 4, column 7
	 * stays empty. The symbol tables are left all-null, so symbol keys get no highlight.
	 */
	public void loadKeyDrawables() {
		Resources r = getResources();
		if (service.keyboardStyle == 0) {
			if (service.keyboardVariant == 0) {
				Drawable[][] pinyinDrawables = new Drawable[6][10];
				BitmapDrawable bpmf = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_bpmf_)));
				BitmapDrawable dtnl = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_dtnl_)));
				BitmapDrawable gkhw = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_gkhw_)));
				BitmapDrawable jqxy = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_jqxy_)));
				BitmapDrawable zhchshr = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_zhchshr_)));
				BitmapDrawable zcs = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_zcs_)));
				pinyinDrawables[1][2] = bpmf;
				pinyinDrawables[1][3] = dtnl;
				pinyinDrawables[1][4] = gkhw;
				pinyinDrawables[1][5] = jqxy;
				pinyinDrawables[1][6] = zhchshr;
				pinyinDrawables[1][7] = zcs;
				pinyinDrawables[2][2] = bpmf;
				pinyinDrawables[2][3] = dtnl;
				pinyinDrawables[2][4] = gkhw;
				pinyinDrawables[2][5] = jqxy;
				pinyinDrawables[2][6] = zhchshr;
				pinyinDrawables[2][7] = zcs;
				pinyinDrawables[3][2] = bpmf;
				pinyinDrawables[3][3] = dtnl;
				pinyinDrawables[3][4] = gkhw;
				pinyinDrawables[3][5] = jqxy;
				pinyinDrawables[3][6] = zhchshr;
				pinyinDrawables[3][7] = zcs;
				pinyinDrawables[4][2] = bpmf;
				pinyinDrawables[4][3] = dtnl;
				pinyinDrawables[4][4] = gkhw;
				pinyinDrawables[4][5] = jqxy;
				pinyinDrawables[4][6] = zhchshr;
				pinyinKeyDrawables = pinyinDrawables;
				pinyinShiftKeyDrawables = null;
				symbolKeyDrawables = null;
				symbolShiftKeyDrawables = null;
			} else {
				Drawable[][] pinyinShiftDrawables = new Drawable[6][10];
				BitmapDrawable bpmf = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_bpmfc_)));
				BitmapDrawable dtnl = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_dtnlc_)));
				BitmapDrawable gkhw = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_gkhwc_)));
				BitmapDrawable jqxy = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_jqxyc_)));
				BitmapDrawable zhchshr = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_zhchshrc_)));
				BitmapDrawable zcs = new BitmapDrawable(
						drawableToBitmap(r.getDrawable(R.drawable.hanfei_zcsc_)));
				pinyinShiftDrawables[1][2] = bpmf;
				pinyinShiftDrawables[1][3] = dtnl;
				pinyinShiftDrawables[1][4] = gkhw;
				pinyinShiftDrawables[1][5] = jqxy;
				pinyinShiftDrawables[1][6] = zhchshr;
				pinyinShiftDrawables[1][7] = zcs;
				pinyinShiftDrawables[2][2] = bpmf;
				pinyinShiftDrawables[2][3] = dtnl;
				pinyinShiftDrawables[2][4] = gkhw;
				pinyinShiftDrawables[2][5] = jqxy;
				pinyinShiftDrawables[2][6] = zhchshr;
				pinyinShiftDrawables[2][7] = zcs;
				pinyinShiftDrawables[3][2] = bpmf;
				pinyinShiftDrawables[3][3] = dtnl;
				pinyinShiftDrawables[3][4] = gkhw;
				pinyinShiftDrawables[3][5] = jqxy;
				pinyinShiftDrawables[3][6] = zhchshr;
				pinyinShiftDrawables[3][7] = zcs;
				pinyinShiftDrawables[4][2] = bpmf;
				pinyinShiftDrawables[4][3] = dtnl;
				pinyinShiftDrawables[4][4] = gkhw;
				pinyinShiftDrawables[4][5] = jqxy;
				pinyinShiftDrawables[4][6] = zhchshr;
				pinyinKeyDrawables = null;
				pinyinShiftKeyDrawables = pinyinShiftDrawables;
				symbolKeyDrawables = null;
				symbolShiftKeyDrawables = null;
			}
		} else {
			if (service.keyboardVariant == 0) {
				pinyinKeyDrawables = null;
				pinyinShiftKeyDrawables = null;
				symbolKeyDrawables = new Drawable[6][10];
				symbolShiftKeyDrawables = null;
			} else {
				pinyinKeyDrawables = null;
				pinyinShiftKeyDrawables = null;
				symbolKeyDrawables = null;
				symbolShiftKeyDrawables = new Drawable[6][10];
			}
		}
		// This requests a collection now that the previous tables are no longer referenced.
		System.gc();
	}

	/**
	 * Replaces the background without changing symbolMode; loadBackgrounds clears that flag.
	 */
	public void showSymbolBackground() {
		setBackgroundDrawable(symbolBackground);
	}

	public void setService(HSService service) {
		this.service = service;
	}
}
