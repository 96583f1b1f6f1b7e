/*
 * Paints every cell of board.grid as a square of cellSize pixels with one of three bitmaps and the
 * player's marker on top, and keeps each cell's highlighted flag matching the board's selected
 * span. highlight must run after the selection changes, because draw only reads the flags that
 * highlight left behind.
 */
package app.crossword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the board's cells: blockImage for a block cell, letterImage for a letter cell,
 * selectedImage for a cell of the selected word, each with the player's entry on it.
 */
public final class CellRenderer {

	public int cellSize;
	public Bitmap blockImage;
	public Bitmap letterImage;
	public Bitmap selectedImage;
	public GameBoard board;

	public CellRenderer(int cellSize, Bitmap blockImage, Bitmap letterImage, Bitmap selectedImage, GameBoard board) {
		this.cellSize = cellSize;
		this.blockImage = blockImage;
		this.letterImage = letterImage;
		this.selectedImage = selectedImage;
		this.board = board;
	}

	/**
	 * Marks the cells from startRow/startCol to endRow/endCol, where selectWord found word; an
	 * empty word marks none.
	 */
	public final void highlight(String word) {
		CrosswordGrid grid = board.grid;
		for (int row = 0; row < grid.rows; row++) {
			for (int col = 0; col < grid.columns; col++) {
				// Every cell is rewritten, so the previous word's marks are cleared. Only the
				// word's length is read; the span comes from the board. For CAT on row 0, columns
				// 0 to 2, exactly those three cells end up true.
				grid.cells[row][col].highlighted = word.length() > 0
						&& row >= board.startRow && row <= board.endRow
						&& col >= board.startCol && col <= board.endCol;
			}
		}
	}

	/**
	 * In help mode an entry that differs from the solution is drawn red.
	 */
	public final void draw(Canvas canvas) {
		CrosswordGrid grid = board.grid;
		Paint paint = board.paint;
		// The text size follows the cell size: a cellSize of 50 gives a text size of 30.
		paint.setTextSize(cellSize * 0.6f);
		Rect rect = new Rect();
		for (int row = 0; row < grid.rows; row++) {
			for (int col = 0; col < grid.columns; col++) {
				Cell cell = grid.cells[row][col];
				// One pixel is left free on each side, so the background shows as grid lines.
				rect.set(col * cellSize + 1, row * cellSize + 1, (col + 1) * cellSize - 1, (row + 1) * cellSize - 1);
				// A block cell always gets blockImage, even when it is highlighted. A letter cell
				// gets selectedImage while it is highlighted.
				Bitmap image = !cell.filled ? blockImage : cell.highlighted ? selectedImage : letterImage;
				canvas.drawBitmap(image, null, rect, null);
				// A space marker means the player has entered nothing yet, so no text is drawn.
				if (cell.filled && cell.marker != ' ') {
					boolean wrong = board.settings.helpMode && cell.marker != cell.letter;
					paint.setColor(wrong ? Color.RED : Color.BLACK);
					// The baseline sits at the centre minus half of ascent plus descent. Since
					// ascent is negative, this centres the glyph vertically in the rect.
					canvas.drawText(String.valueOf(cell.marker), rect.exactCenterX(),
							rect.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
				}
			}
		}
	}
}
