package bj.wanquan.CCS;

import java.util.Arrays;

/**
 * Trace tables of the edge rows 0 and 5: each key yields its value wherever the trace ends.
 * 
 */
class TraceTableEdgeRows {
	static final String[][][] row0Col0 = same("$Symbol");
	static final String[][][] row0Col1 = same("$Style");
	/**
	 * A leading "~" commits the text after it.
	 */
	static final String[][][] row0Col2 = same("~，");
	static final String[][][] row0Col3 = same("~。");
	static final String[][][] row0Col4 = same("~？");
	static final String[][][] row0Col5 = same("~！");
	static final String[][][] row0Col6 = same("~、");
	static final String[][][] row0Col7 = same("~：");
	/**
	 * Two adjacent keys share one value, as do the Shift, space and newline keys.
	 */
	static final String[][][] row0Col8 = same("$Backspace");
	static final String[][][] row0Col9 = same("$Backspace");

	static final String[][][] row5Col0 = same("$Shift");
	static final String[][][] row5Col1 = same("$Shift");
	static final String[][][] row5Col2 = same("~ ");
	static final String[][][] row5Col3 = same("~ ");
	static final String[][][] row5Col4 = same("~ ");
	static final String[][][] row5Col5 = same("~ ");
	static final String[][][] row5Col6 = same("~ ");
	static final String[][][] row5Col7 = same("~ ");
	static final String[][][] row5Col8 = same("~\n");
	static final String[][][] row5Col9 = same("~\n");

	/**
	 * Builds a table that yields one value for every end key and line type.
	 */
	static String[][][] same(String value) {
		// 6 end rows by 10 end columns by 3 line types.
		String[][][] table = new String[6][10][3];
		for (String[][] endRow : table)
			for (String[] end : endRow)
				Arrays.fill(end, value);
		return table;
	}
}
