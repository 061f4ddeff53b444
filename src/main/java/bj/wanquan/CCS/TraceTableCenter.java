package bj.wanquan.CCS;

/**
 * Trace tables of the initial keys, rows 1 to 4 of columns 2 to 7: a trace that ends on a final key
 * yields the initial joined to that key's final for the line type.
 * 
 */
class TraceTableCenter {
	/**
	 * Each table is indexed by end row, end column and line type.
	 */
	static final String[][][] row1Col2 = initial("b");
	static final String[][][] row1Col3 = initial("d");
	static final String[][][] row1Col4 = initial("g");
	static final String[][][] row1Col5 = initial("j");
	static final String[][][] row1Col6 = initial("zh");
	static final String[][][] row1Col7 = initial("z");

	static final String[][][] row2Col2 = initial("p");
	static final String[][][] row2Col3 = initial("t");
	static final String[][][] row2Col4 = initial("k");
	static final String[][][] row2Col5 = initial("q");
	static final String[][][] row2Col6 = initial("ch");
	static final String[][][] row2Col7 = initial("c");

	static final String[][][] row3Col2 = initial("m");
	static final String[][][] row3Col3 = initial("n");
	static final String[][][] row3Col4 = initial("h");
	static final String[][][] row3Col5 = initial("x");
	static final String[][][] row3Col6 = initial("sh");
	static final String[][][] row3Col7 = initial("s");

	static final String[][][] row4Col2 = initial("f");
	static final String[][][] row4Col3 = initial("l");
	static final String[][][] row4Col4 = initial("w");
	static final String[][][] row4Col5 = initial("y");
	static final String[][][] row4Col6 = initial("r");
	// Row 4 column 7 is an empty key.
	static final String[][][] row4Col7 = TraceTableEdgeRows.same("$");

	/**
	 * Builds the table of an initial key: "$" wherever the trace ends on no final, or on a final key
	 * that has none for the line type.
	 */
	static String[][][] initial(String initial) {
		// This starts all "$", so ending on rows 0 and 5 or on another initial key yields nothing.
		String[][][] table = TraceTableEdgeRows.same("$");
		for (int row = 1; row <= 4; row++)
			for (int col = 0; col < 10; col++) {
				// finals is null for the initial columns 2 to 7, and the loop skips those.
				String[] finals = TraceTableSides.finals(row, col);
				for (int type = 0; finals != null && type < 3; type++)
					if (!finals[type].equals("$"))
						table[row][col][type] = initial + finals[type];
			}
		return table;
	}
}
