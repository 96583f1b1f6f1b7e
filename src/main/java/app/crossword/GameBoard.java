/*
 * Generates and holds a crossword: it fills a letter grid with words from the database, wraps it
 * in a CrosswordGrid, and finds the word and clue through a chosen cell. Filling runs fillBoard
 * twice, taking cells from a shuffled CellQueue. At each cell fillWordAt tries an across word and
 * fillBoard tries a down word, each written as a LIKE pattern with '_' for open cells and '%' for
 * blocked ones. Walls records which directions each cell closes, every placed letter is queued
 * again so crossing words can grow from it, and solvedWords stops any word from being placed
 * twice.
 */
package app.crossword;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.valnolix.kreuzwortratsel.activities.GamePanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public final class GameBoard {
	
	public CrosswordGrid grid;
    public Paint paint;
	public CellRenderer renderer;
	public CrosswordDatabase database;
	public ClueHistory clues;
	public Settings settings = new Settings();
	public Walls walls;
	public CellQueue queue;
	public ArrayList<WordCandidate> candidates = new ArrayList<WordCandidate>();
	public GamePanel panel;
	
	public int rows;
	public int columns;
	/**
	 * Working letter matrix in which 0 means no letter; filling writes here, and grid is built
	 * from it afterwards.
	 */
	public char[][] letters;
	public int score;
	public int errorCount;
	/**
	 * The inclusive bounds below describe the word last chosen by selectWord; for an across word
	 * startRow equals endRow.
	 */
	public boolean hasSelection = false;
	public int startRow = 0;
	public int endRow = 0;
	public int startCol = 0;
	public int endCol = 0;
	/**
	 * Cell passed to the previous selectWord call, -1 before any call; selecting the same cell
	 * again flips horizontal.
	 */
	public int lastRow = -1;
	public int lastCol = -1;
	public boolean horizontal = false;
	/**
	 * Every word placed so far; the parity of its size also decides how candidates are ordered.
	 */
	public ArrayList<String> solvedWords = new ArrayList<String>();
	public String currentWord = "";
	public long timeSpentMillis = 0;

	public long startTime;
	public int hintsUsed;
	
	/**
	 * Generates a fresh board, selects the first lettered cell in row-major order and loads its
	 * clue; cellSize and the bitmaps go only to the renderer.
	 */
	public GameBoard(int cellSize, int rows, int columns, CrosswordDatabase database, Bitmap blockImage, Bitmap letterImage, Bitmap selectedImage, GamePanel panel) {
		this.panel = panel;
		this.rows = rows;
		this.columns = columns;
		
		walls = new Walls(rows, columns);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		
		this.database = database;
		
		clues = new ClueHistory();
		queue = new CellQueue(rows, columns);
		
		// walls and queue must exist before this, since both passes read and write them. The first
		// pass seeds even rows and columns; the second requeues every lettered cell and fills
		// around them without any parity limit.
		fillBoard(true);
		fillBoard(false);
		
		grid = new CrosswordGrid(rows, columns, letters);
		
		renderer = new CellRenderer(cellSize, blockImage, letterImage, selectedImage, this);
		
		// Select the first cell that holds a letter
		boolean continueLoop = true;
		int row = 0;
		int col;
		while (row < rows && continueLoop) {
			col = 0;
			while (col < columns && continueLoop) {
				// continueLoop turns false at the first lettered cell, which ends both loops.
				continueLoop = !grid.hasLetterAt(row, col);
				if (!continueLoop) {
					grid.selectedRow = row;
					grid.selectedCol = col;
					clues.add(getClueAt(row, col));
					renderer.highlight(currentWord);
				}
				col++;
			}
			row++;
		}
		
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Restores a saved game: key holds the letters row-major with '$' for empty cells, marks holds
	 * their markers, and secondsSpent is the time already played.
	 */
	public GameBoard(int cellSize, int rows, int columns, CrosswordDatabase database, Bitmap blockImage, Bitmap letterImage, Bitmap selectedImage, String key, String marks, GamePanel panel, int selectedRow, int selectedCol, int secondsSpent) {
		this.panel = panel;
		this.rows = rows;
		this.columns = columns;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		
		this.database = database;
		
		clues = new ClueHistory();
		queue = new CellQueue(rows, columns);
		
		letters = new char[rows][columns];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				// Same indexing as CrosswordGrid: with 8 columns, (1, 2) reads index 10.
				if (key.charAt(row * columns + col) != '$') {
					letters[row][col] = key.charAt(row * columns + col);
				} else {
					letters[row][col] = 0;
				}
			}
		}
		
		grid = new CrosswordGrid(rows, columns, key, marks);
		
		renderer = new CellRenderer(cellSize, blockImage, letterImage, selectedImage, this);
		
		// The saved selection is used only if it still points at a letter inside the grid;
		// otherwise the grid's selected cell stays at -1.
		if (grid.hasLetterAt(selectedRow, selectedCol)) {
			grid.selectedRow = selectedRow;
			grid.selectedCol = selectedCol;
			clues.add(getClueAt(selectedRow, selectedCol));
			renderer.highlight(currentWord);
		}
		
		startTime = System.currentTimeMillis();
		timeSpentMillis = secondsSpent * 1000L;
	}
	
	/**
	 * Returns the definition of the word through row, col, or "" for an empty cell. selectWord
	 * also sets currentWord and the selection bounds, which the constructors use right after. The
	 * retry calls selectWord on the same cell again, which flips horizontal, so a cell with both
	 * directions has its crossing word looked up instead.
	 */
	public final String getClueAt(int row, int col) {
		String clue = "";
		if (letters[row][col] != 0) {
			clue = database.getDefinition(selectWord(row, col));
			if (clue == null || clue.length() == 0) {
				clue = database.getDefinition(selectWord(row, col));
			}
		}
		return clue;
	}
	
	/**
	 * In the first pass letters is reset, only even rows and columns take words, and words start
	 * at even offsets. In that pass the first next() yields the random even seed cell, which gets
	 * an across attempt before the loop. The second pass starts from the shuffled lettered cells,
	 * so gaps next to existing words can still be filled.
	 */
	public final void fillBoard(boolean firstPass) {
		StringBuilder wordRow;
		if (firstPass) {
			letters = new char[rows][columns];
		}
		if (!firstPass) {
			// Queue every cell that already holds a letter
			for (int row = 0; row < queue.rows; row++) {
				for (int col = 0; col < queue.columns; col++) {
					if (letters[row][col] != 0) {
						queue.add(row, col);
					}
				}
			}
			Collections.shuffle(queue.pending);
		}
		Point point = queue.next();
		fillWordAt(point.row, point.col, firstPass);
		while (!queue.pending.isEmpty()) {
			point = queue.next();
			int row = point.row;
			int col = point.col;
			
			char wallHorizontal = walls.grid[row][col];
			// '-' or '+' means the cell already lies in, or directly beside, an across word, so no
			// across word is tried from it.
			boolean isBlockedHorizontal = wallHorizontal == '-' || wallHorizontal == '+';
			if (!isBlockedHorizontal) {
				fillWordAt(row, col, firstPass);
			}
			
			char wallVertical = walls.grid[row][col];
			// '|' or '+' likewise closes the cell to a down word.
			boolean isBlockedVertical = wallVertical == '|' || wallVertical == '+';
			if (!isBlockedVertical) {
				candidates.clear();
				boolean skipColumn = false;
				// The first pass gives odd columns no down word; candidates stays empty, so
				// nothing is placed.
				if (firstPass && col % 2 == 1) {
					skipColumn = true;
				}
				if (!skipColumn) {
					// Raw column copy, which isPlaceable uses to check the cells just above and
					// below a candidate.
					char[] columnLetters = new char[rows];
					for (int r = 0; r < rows; r++) {
						columnLetters[r] = letters[r][col];
					}
					// Builds the column as a LIKE pattern: '%' for closed cells, '_' for open
					// ones, otherwise the letter. For example, 5 rows with 'a' at row 2 and a wall
					// at row 4 give "__a_%".
					wordRow = new StringBuilder("");
					for (int r = 0; r < rows; r++) {
						char wallCheck = walls.grid[r][col];
						boolean isWallOrPending = wallCheck == '|' || wallCheck == '+';
						if (isWallOrPending) {
							wordRow.append('%');
						} else {
							char letterAtPos = letters[r][col];
							String letterStr = letterAtPos == 0 ? "_" : "" + letters[r][col];
							wordRow.append(letterStr);
						}
					}
					String wordRowStr = wordRow.toString();
					// Every span covering row is tried, so each candidate crosses the current
					// cell; with 5 rows and row 2 that means starts 0..2 by ends 2..4, nine spans.
					for (int start = 0; start <= row; start++) {
						for (int end = row; end < rows; end++) {
							String candidate = wordRowStr.substring(start, end + 1);
							if (isPlaceable(candidate, start, rows, columnLetters, firstPass)) {
								candidates.add(new WordCandidate(candidate, start, end));
							}
						}
					}
					// With an odd count, candidates are shuffled and then stably sorted with
					// three-letter patterns first, so after the reverse they come last in random
					// order. With an even count, they are sorted ascending by length, so the
					// reverse puts the longest pattern first.
					boolean shouldShuffle = solvedWords.size() % 2 != 0;
					if (shouldShuffle) {
						Collections.shuffle(candidates);
						Collections.sort(candidates, new WordLengthComparator());
					} else {
						Collections.sort(candidates);
					}
					Collections.reverse(candidates);
				}
				// Read only after a word was found, at which point it has been set to that
				// candidate's start.
				int fillRow = -5;
				String selectedWord = "";
				for (int i = 0; i < candidates.size(); i++) {
					WordCandidate wc = candidates.get(i);
					// A candidate is dropped when its returned word is already placed, and the
					// next pattern is tried.
					selectedWord = database.getRandomLemma(wc.word);
					if (solvedWords.contains(selectedWord)) {
						selectedWord = "";
					}
					if (!selectedWord.equals("")) {
						fillRow = wc.start;
						break;
					}
				}
				if (!selectedWord.equals("")) {
					solvedWords.add(selectedWord);
					// Each letter is marked '|' and queued, so later across attempts can cross it.
					for (int r = 0; r < selectedWord.length(); r++) {
						letters[fillRow + r][col] = selectedWord.charAt(r);
						walls.markVertical(fillRow + r, col);
						queue.add(fillRow + r, col);
					}
					// Inner cells of the neighbouring columns get '|' so no down word runs
					// alongside this one; the end rows stay open for crossings.
					if (col - 1 >= 0) {
						for (int r = 0; r < selectedWord.length(); r++) {
							boolean isFirstOrLast = r == 0 || r == selectedWord.length() - 1;
							if (!isFirstOrLast) {
								walls.markVertical(fillRow + r, col - 1);
							}
						}
					}
					if (col + 1 < columns) {
						for (int r = 0; r < selectedWord.length(); r++) {
							boolean isFirstOrLast = r == 0 || r == selectedWord.length() - 1;
							if (!isFirstOrLast) {
								walls.markVertical(fillRow + r, col + 1);
							}
						}
					}
					// The cells just above and below the word become '+', so they read as '%' and
					// the word cannot be extended in either direction.
					if (fillRow - 1 >= 0) {
						walls.grid[fillRow - 1][col] = '+';
					}
					if (fillRow + selectedWord.length() < rows) {
						walls.grid[fillRow + selectedWord.length()][col] = '+';
					}
				}
			}
		}
	}
	
	/**
	 * Across counterpart of the down step in fillBoard: it builds the row pattern, ranks the spans
	 * covering col and places the first one whose database match is unused. The first pass skips
	 * odd rows.
	 */
	public final void fillWordAt(int row, int col, boolean firstPass) {
		StringBuilder wordRow;
		candidates.clear();
		boolean skipRow = false;
		if (firstPass && row % 2 == 1) {
			skipRow = true;
		}
		if (!skipRow) {
			char[] rowLetters = new char[columns];
			for (int c = 0; c < columns; c++) {
				rowLetters[c] = letters[row][c];
			}
			wordRow = new StringBuilder("");
			for (int c = 0; c < columns; c++) {
				char wallCheck = walls.grid[row][c];
				// '-' or '+' cells become '%', which isPlaceable rejects.
				boolean isWallOrPending = wallCheck == '-' || wallCheck == '+';
				if (isWallOrPending) {
					wordRow.append('%');
				} else {
					char letterAtPos = letters[row][c];
					String letterStr = letterAtPos == 0 ? "_" : "" + letters[row][c];
					wordRow.append(letterStr);
				}
			}
			String wordRowStr = wordRow.toString();
			for (int start = 0; start <= col; start++) {
				for (int end = col; end < columns; end++) {
					String candidate = wordRowStr.substring(start, end + 1);
					if (isPlaceable(candidate, start, columns, rowLetters, firstPass)) {
						candidates.add(new WordCandidate(candidate, start, end));
					}
				}
			}
			// Same ordering rule as the down step: an odd count puts three-letter patterns last,
			// and an even count tries the longest first.
			boolean shouldShuffle = solvedWords.size() % 2 != 0;
			if (shouldShuffle) {
				Collections.shuffle(candidates);
				Collections.sort(candidates, new WordLengthComparator());
			} else {
				Collections.sort(candidates);
			}
			Collections.reverse(candidates);
		}
		int fillCol = -5;
		String selectedWord = "";
		for (int i = 0; i < candidates.size(); i++) {
			WordCandidate wc = candidates.get(i);
			selectedWord = database.getRandomLemma(wc.word);
			if (solvedWords.contains(selectedWord)) {
				selectedWord = "";
			}
			if (!selectedWord.equals("")) {
				fillCol = wc.start;
				break;
			}
		}
		// With no usable word, it returns before solvedWords, letters or walls change.
		if (selectedWord.equals("")) return;
		solvedWords.add(selectedWord);
		for (int c = 0; c < selectedWord.length(); c++) {
			letters[row][fillCol + c] = selectedWord.charAt(c);
			walls.markHorizontal(row, fillCol + c);
			queue.add(row, fillCol + c);
		}
		// Inner columns of the rows above and below get '-' so no across word runs alongside; the
		// end columns stay open.
		if (row - 1 >= 0) {
			for (int c = 0; c < selectedWord.length(); c++) {
				boolean isFirstOrLast = c == 0 || c == selectedWord.length() - 1;
				if (!isFirstOrLast) {
					walls.markHorizontal(row - 1, fillCol + c);
				}
			}
		}
		if (row + 1 < rows) {
			for (int c = 0; c < selectedWord.length(); c++) {
				boolean isFirstOrLast = c == 0 || c == selectedWord.length() - 1;
				if (!isFirstOrLast) {
					walls.markHorizontal(row + 1, fillCol + c);
				}
			}
		}
		// '+' just left and right of the word keeps later words from extending it in either
		// direction.
		if (fillCol - 1 >= 0) {
			walls.grid[row][fillCol - 1] = '+';
		}
		if (fillCol + selectedWord.length() < columns) {
			walls.grid[row][fillCol + selectedWord.length()] = '+';
		}
	}
	
	// A pattern fits if it is 3..10 long, crosses no wall and has no letter right before or after it
	public static boolean isPlaceable(String str, int start, int length, char[] line, boolean firstPass) {
		// The first pass refuses odd starts.
		if (firstPass && start % 2 == 1) {
			return false;
		}
		if (str.length() < 3) {
			return false;
		}
		if (str.length() > 10) {
			return false;
		}
		if (str.length() > length) {
			return false;
		}
		if (str.contains("%")) {
			return false;
		}
		// line holds raw letters, so a letter directly before or after would merge into the word;
		// for example length 7, start 2 and "a__" need line[1] and line[5] to be 0.
		if (start > 0 && line[start - 1] != 0) {
			return false;
		}
		if (start + str.length() < length && line[start + str.length()] != 0) {
			return false;
		}
		return true;
	}
	
	// Selecting the same cell twice switches between the across and down word
	public final String selectWord(int row, int col) {
		String word = "";
		if (row == lastRow && col == lastCol) {
			horizontal = !horizontal;
		}
		boolean hasHorizontal = false;
		boolean hasVertical = false;
		if (col - 1 > 0 && letters[row][col - 1] != 0) {
			hasHorizontal = true;
		} else if (col + 1 < columns && letters[row][col + 1] != 0) {
			hasHorizontal = true;
		}
		if (row - 1 > 0 && letters[row - 1][col] != 0) {
			hasVertical = true;
		} else if (row + 1 < rows && letters[row + 1][col] != 0) {
			hasVertical = true;
		}
		boolean selectHorizontal;
		// Across is forced when the cell has only across neighbours, and down when it has only
		// down ones. With both, horizontal decides: starting false, the first call gives across
		// and a repeat on the same cell gives down. With neither, word stays "" and the bounds are
		// left untouched.
		if (!hasHorizontal) {
			selectHorizontal = false;
		} else if (!hasVertical) {
			selectHorizontal = true;
		} else {
			selectHorizontal = !horizontal;
		}
		if (selectHorizontal) {
			startRow = row;
			endRow = row;
			int c;
			// Walks left to the start of the letter run, then collects letters rightwards to its
			// end; startCol and endCol are inclusive.
			for (c = col; c > 0 && letters[row][c - 1] != 0; c--) {
			}
			startCol = c;
			while (c < columns && letters[row][c] != 0) {
				word = word + letters[row][c];
				endCol = c;
				c++;
			}
			hasSelection = true;
		} else if (hasVertical) {
			startCol = col;
			endCol = col;
			int r;
			for (r = row; r > 0 && letters[r - 1][col] != 0; r--) {
			}
			startRow = r;
			while (r < rows && letters[r][col] != 0) {
				word = word + letters[r][col];
				endRow = r;
				r++;
			}
			hasSelection = true;
		}
		lastRow = row;
		lastCol = col;
		currentWord = word;
		return word;
	}
	
	// Ranks three-letter candidates below all other lengths
	public final class WordLengthComparator implements Comparator<WordCandidate> {
		@Override
		public final int compare(WordCandidate wc1, WordCandidate wc2) {
			int result = 0;
			// Lengths other than three compare equal, so a stable sort keeps their earlier order.
			if (wc1.word.length() != wc2.word.length()) {
				if (wc1.word.length() == 3) {
					result = -1;
				} else if (wc2.word.length() == 3) {
					result = 1;
				}
			}
			return result;
		}
	}
	
	/**
	 * A LIKE pattern and the offset where it starts; compareTo orders by pattern length and ranks
	 * null below everything.
	 */
	public final class WordCandidate implements Comparable<WordCandidate> {
		
		public String word;
		public int start;
		
		public WordCandidate(String str, int start, int end) {
			this.word = str;
			this.start = start;
		}
		
		@Override
		public final int compareTo(WordCandidate wc) {
			return null == wc ? 1 : word.length() - wc.word.length();
		}
	}
	
	public final class Point {
		
		public int row;
		public int col;
		
		public Point(int row, int col) {
			this.row = row;
			this.col = col;
		}
		
		@Override
		public final boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj == null || obj.getClass() != Point.class) {
				return false;
			}
			Point pt = (Point) obj;
			return row == pt.row && col == pt.col;
		}
		
		@Override
		public final int hashCode() {
			// Consistent with equals, which contains in CellQueue.add depends on.
			return row * 73 + col;
		}
	}
	
	/**
	 * Cells still to visit. add skips duplicates and coordinates at or past the upper bounds, then
	 * reshuffles, so next() returns a random pending cell, or null once none are left.
	 */
	public final class CellQueue {
		
		public int rows;
		public int columns;
		public ArrayList<Point> pending;
		public boolean firstCall;
		public Random random;
		
		public CellQueue(int rows, int columns) {
			this.rows = rows;
			this.columns = columns;
			pending = new ArrayList<Point>();
			firstCall = true;
			random = new Random();
		}
		
		// The first call yields a random cell with even coordinates
		public final Point next() {
			if (firstCall) {
				firstCall = false;
				int row = random.nextInt(rows);
				// Integer halving rounds down to an even number: 7 becomes 6.
				row = (row / 2) * 2;
				int col = random.nextInt(columns);
				col = (col / 2) * 2;
				return new Point(row, col);
			} else {
				if (pending.isEmpty()) {
					return null;
				} else {
					return pending.remove(0);
				}
			}
		}
		
		public final void add(int row, int col) {
			if (row < rows && col < columns) {
				Point point = new Point(row, col);
				if (!pending.contains(point)) {
					pending.add(point);
					Collections.shuffle(pending);
				}
			}
		}
	}

	/**
	 * Per-cell marks: 0 for none, '-' when across is closed, '|' when down is closed, and '+' for
	 * both; each mark method upgrades a cell to '+' when the other direction is already set.
	 */
	public final class Walls {
		
		public char[][] grid;
		
		public Walls(int rows, int columns) {
			grid = new char[rows][columns];
		}
		
		public final void markHorizontal(int row, int col) {
			if (grid[row][col] == '|' || grid[row][col] == '+') {
				grid[row][col] = '+';
			} else {
				grid[row][col] = '-';
			}
		}
		
		public final void markVertical(int row, int col) {
			if (grid[row][col] == '-' || grid[row][col] == '+') {
				grid[row][col] = '+';
			} else {
				grid[row][col] = '|';
			}
		}
	}
}
