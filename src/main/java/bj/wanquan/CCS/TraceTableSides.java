package bj.wanquan.CCS;

/**
 * Trace tables of the final keys, rows 1 to 4 of columns 0, 1, 8 and 9: each yields its key's final
 * for the line type wherever the trace ends.
 * 
 */
class TraceTableSides {
	/**
	 * Finals of rows 1 to 4 in columns 0, 1, 8 and 9, each for line types 0 (straight), 1 (the
	 * trace first leaves above) and 2 (below); "$" where a key has none.
	 */
	static final String[][] FINALS = {
			{ "a ia ua", "o $ uo", "e ie ue", "i $ $" },
			{ "ai $ uai", "ei $ ui", "ao iao $", "ou iu $" },
			{ "an ian uan", "en in un", "ang iang uang", "eng ing $" },
			{ "ong iong $", "u $ $", "v $ ve", "er $ $" } };

	/**
	 * These tables are indexed by end row, end column and line type.
	 */
	static final String[][][] row1Col0 = key(1, 0);
	static final String[][][] row1Col1 = key(1, 1);
	static final String[][][] row1Col8 = key(1, 8);
	static final String[][][] row1Col9 = key(1, 9);

	static final String[][][] row2Col0 = key(2, 0);
	static final String[][][] row2Col1 = key(2, 1);
	static final String[][][] row2Col8 = key(2, 8);
	static final String[][][] row2Col9 = key(2, 9);

	static final String[][][] row3Col0 = key(3, 0);
	static final String[][][] row3Col1 = key(3, 1);
	static final String[][][] row3Col8 = key(3, 8);
	static final String[][][] row3Col9 = key(3, 9);

	static final String[][][] row4Col0 = key(4, 0);
	static final String[][][] row4Col1 = key(4, 1);
	static final String[][][] row4Col8 = key(4, 8);
	static final String[][][] row4Col9 = key(4, 9);

	/**
	 * The finals of the key at row and col by line type, or null where it is no final key.
	 */
	static String[] finals(int row, int col) {
		// Rows 0 and 5 and columns 2 to 7 have no finals.
		if (row < 1 || row > 4 || (col > 1 && col < 8))
			return null;
		// Columns 8 and 9 are the third and fourth entries of a row.
		return FINALS[row - 1][col < 8 ? col : col - 6].split(" ");
	}

	/**
	 * Builds the table of the final key at row and col.
	 */
	static String[][][] key(int row, int col) {
		String[] finals = finals(row, col);
		// Every end cell shares one finals array, so changing an entry of one cell changes them
		// all.
		String[][][] table = new String[6][10][];
		for (String[][] endRow : table)
			for (int endCol = 0; endCol < 10; endCol++)
				endRow[endCol] = finals;
		return table;
	}
}
