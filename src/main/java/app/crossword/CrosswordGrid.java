/*
 * Holds the playable grid as Cell objects. It is built either from a char matrix in which 0 means
 * empty, or from a saved row-major key string in which '$' means empty, with a parallel marks
 * string giving each letter cell its marker.
 */
package app.crossword;

public final class CrosswordGrid {

	public int rows;
	public int columns;
	public Cell[][] cells;

	public boolean complete = false;
	public boolean checked = false;
	public boolean revealed = false;
	public int hintsUsed = 0;
	public int errorCount = 0;
	public int moveCount = 0;
	public int correctCount = 0;
	/**
	 * -1 until a cell is selected.
	 */
	public int selectedRow = -1;
	public int selectedCol = -1;

	public CrosswordGrid(int rows, int columns, char[][] letters) {
		this.columns = columns;
		this.rows = rows;
		cells = new Cell[rows][columns];
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.columns; col++) {
				char letter = letters[row][col];
				if (letter != 0) {
					cells[row][col] = new Cell(letter);
				} else {
					cells[row][col] = new Cell();
				}
			}
		}
	}

	public CrosswordGrid(int rows, int columns, String key, String marks) {
		this.columns = columns;
		this.rows = rows;
		cells = new Cell[this.rows][this.columns];
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.columns; col++) {
				// Cell (row, col) sits at index columns*row+col; with 5 columns, (2, 3) is index
				// 13.
				if (key.charAt(columns * row + col) != '$') {
					cells[row][col] = new Cell(key.charAt(columns * row + col));
					cells[row][col].marker = marks.charAt(columns * row + col);
				} else {
					cells[row][col] = new Cell();
				}
			}
		}
	}

	/**
	 * Bounds-checked, so callers can pass neighbours off the edge and simply get false.
	 */
	public final boolean hasLetterAt(int row, int col) {
		return row >= 0 && row < rows
			&& col >= 0 && col < columns
			&& cells[row][col].filled;
	}
}
