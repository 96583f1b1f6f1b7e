/*
 * Runs the game screen's view. newGame or loadGame builds a GameBoard into puzzle. onDraw paints
 * that board through its renderer, then up to two lines of the newest clue and the buttons placed
 * by buttonRect. onTouchEvent maps a tap, through the same buttonRect, to a cell, a key or a
 * control. A key sets the selected cell's marker and calls checkFinished, which reports the time
 * to the GameListener once every letter is right. saveGame flattens the board into preferences
 * that loadGame reads back. onDraw, onTouchEvent and saveGame copy puzzle first and stop while it
 * is null.
 */
package com.valnolix.kreuzwortratsel.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.crossword.Cell;
import app.crossword.CrosswordDatabase;
import app.crossword.CrosswordGrid;
import app.crossword.GameBoard;

import com.valnolix.kreuzwortratsel.R;

import crossword.GameListener;

/**
 * The game screen's view: draws the board, the newest clue, a letter keyboard and the menu and
 * exit controls, and reads the player's taps. Below the board in portrait, beside it in landscape.
 */
public class GamePanel extends View {

    /**
     * This is the size of a new game's board, and also the fallback when loadGame finds no stored
     * size.
     */
    public static final int ROWS = 10;
    public static final int COLUMNS = 10;
    public static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    // Buttons beside the board: the keys, then these two controls.
    public static final int MENU_BUTTON = KEYS.length();
    /**
     * EXIT_BUTTON is index 27, one after MENU_BUTTON's 26; the button loops run from 0 up to and
     * including it.
     */
    public static final int EXIT_BUTTON = KEYS.length() + 1;

    public CrosswordDatabase database;
    // Set by newGame on BoardLoadTask's thread, read on the UI thread.
    public volatile GameBoard puzzle;
    public GameListener activity;
    /**
     * checkFinished sets this once and nothing here clears it, so onGameFinished is reported at
     * most once per panel.
     */
    public boolean finished = false;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GamePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(GameListener activity) {
        this.activity = activity;
    }

    /**
     * Runs off the UI thread: opens the database and builds a new board.
     */
    public void newGame(Context context) {
        database = new CrosswordDatabase(context);
        // cellSize reads the display, so the board's cells match the layout that buttonRect later
        // derives from renderer.cellSize.
        puzzle = new GameBoard(cellSize(), ROWS, COLUMNS, database, image(R.drawable.cell_block),
                image(R.drawable.cell_letter), image(R.drawable.cell_selected), this);
        // postInvalidate is used rather than invalidate because this method runs off the UI
        // thread.
        postInvalidate();
    }

    /**
     * Builds the board that saveGame stored.
     */
    public void loadGame(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        database = new CrosswordDatabase(context);
        // Each value is read under the key saveGame wrote it with. Missing keys fall back to a 10
        // by 10 board, a selection of -1 and zero seconds.
        puzzle = new GameBoard(cellSize(), prefs.getInt("rows", ROWS), prefs.getInt("columns", COLUMNS),
                database, image(R.drawable.cell_block), image(R.drawable.cell_letter),
                image(R.drawable.cell_selected), prefs.getString("key", ""), prefs.getString("marks", ""),
                this, prefs.getInt("selectedRow", -1), prefs.getInt("selectedCol", -1),
                prefs.getInt("secondsSpent", 0));
        invalidate();
    }

    /**
     * Stores the solution as key ('$' for a block cell), the player's entries as marks, the
     * selection and the seconds spent. Nothing is stored while the board is still being built.
     */
    public void saveGame(Context context) {
        // The volatile field is read once, so the null check and the loops below use the same
        // board.
        GameBoard board = puzzle;
        if (board == null) {
            return;
        }
        StringBuilder key = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        // Cells are written row by row, one character each, so a 10 by 10 board stores 100
        // characters in each string. The stored row and column counts split them back into rows.
        for (Cell[] row : board.grid.cells) {
            for (Cell cell : row) {
                key.append(cell.letter);
                marks.append(cell.marker);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("key", key.toString())
                .putString("marks", marks.toString())
                .putInt("rows", board.rows)
                .putInt("columns", board.columns)
                .putInt("selectedRow", board.grid.selectedRow)
                .putInt("selectedCol", board.grid.selectedCol)
                .putInt("secondsSpent", (int) (timePlayed(board) / 1000))
                .apply();
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Shows every letter, then ends the game.
     */
    public void surrender() {
        // Only filled cells get their letter. checkFinished then finds no mismatch and reports the
        // time, unless the game had already finished.
        GameBoard board = puzzle;
        for (Cell[] row : board.grid.cells) {
            for (Cell cell : row) {
                if (cell.filled) {
                    cell.marker = cell.letter;
                }
            }
        }
        checkFinished(board);
        refresh();
    }

    /**
     * Cell size from the display, so that the board, two lines of clue, the keyboard and the
     * controls fit: beside the board in landscape, below it in portrait.
     */
    public int cellSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Landscape: ten rows fill the height and four extra columns stay free beside the board.
        // On a 1920 by 1080 display this is min(108, 137) = 108.
        if (metrics.widthPixels > metrics.heightPixels) {
            return Math.min(metrics.heightPixels / ROWS, metrics.widthPixels / (COLUMNS + 4));
        }
        // Portrait: seven extra rows stay free below the board. On a 1080 by 1920 display this is
        // min(108, 1920 / 17 = 112) = 108.
        return Math.min(metrics.widthPixels / COLUMNS, metrics.heightPixels / (ROWS + 7));
    }

    public Bitmap image(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    public long timePlayed(GameBoard board) {
        // saveGame stores this result divided by 1000, and loadGame hands those seconds back to
        // the board.
        return System.currentTimeMillis() - board.startTime + board.timeSpentMillis;
    }

    /**
     * Button i beside the board: the keys A-Z wrapped into rows of square keys under two lines
     * of clue, then the menu and exit controls side by side in one row.
     */
    public Rect buttonRect(GameBoard board, int i) {
        int cell = board.renderer.cellSize;
        boolean landscape = getWidth() > getHeight();
        int left = landscape ? board.columns * cell : 0;
        // Two cell heights above the first row of keys are left free for the clue.
        int top = (landscape ? 0 : board.rows * cell) + 2 * cell;
        int width = getWidth() - left;
        // At least one key fits per row, so the divisions below never divide by zero on a view
        // narrower than a cell.
        int perRow = Math.max(1, width / cell);
        if (i < KEYS.length()) {
            // Portrait, cellSize 108, width 1080: ten keys per row and top = 1080 + 216 = 1296, so
            // key 12 (M) sits at x 216, y 1404.
            int x = left + (i % perRow) * cell;
            int y = top + (i / perRow) * cell;
            return new Rect(x, y, x + cell, y + cell);
        }
        int x = left + (i - MENU_BUTTON) * (width / 2);
        // The key rows are rounded up: 26 keys at ten per row take three rows, so the controls
        // start at 1296 + 324 = 1620, each half the width.
        int y = top + (KEYS.length() + perRow - 1) / perRow * cell;
        return new Rect(x, y, x + width / 2, y + cell);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GameBoard board = puzzle;
        if (board == null) {
            return;
        }
        canvas.drawColor(Color.rgb(0x90, 0xA4, 0xAE));
        board.renderer.draw(canvas);

        int cell = board.renderer.cellSize;
        Rect clueArea = buttonRect(board, 0);
        // The clue area spans from the first key's left edge to the view's right edge, over the
        // two cell heights above that key.
        clueArea.set(clueArea.left, clueArea.top - 2 * cell, getWidth(), clueArea.top);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(cell * 0.45f);
        String clue = board.clues.newest();
        float y = clueArea.top + cell * 0.7f;
        // At most two lines are drawn. The rest of a longer clue is never drawn, and an empty clue
        // draws nothing.
        for (int line = 0; line < 2 && clue.length() > 0; line++) {
            int end = paint.breakText(clue, true, clueArea.width() - cell * 0.4f, null);
            // Lines break between words where they can.
            if (end < clue.length() && clue.lastIndexOf(' ', end) > 0) {
                // Take "RED FOX" when five characters fit: end moves from 5 back to the space at
                // 3, so "RED" is drawn and "FOX" goes on the next line. If the only space is at
                // index 0, the hard break is kept.
                end = clue.lastIndexOf(' ', end);
            }
            canvas.drawText(clue, 0, end, clueArea.left + cell * 0.2f, y, paint);
            // trim drops the space left at the start of the remainder.
            clue = clue.substring(end).trim();
            y += cell;
        }

        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= EXIT_BUTTON; i++) {
            Rect rect = buttonRect(board, i);
            rect.inset(2, 2);
            paint.setColor(i < KEYS.length() ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0x37, 0x47, 0x4F));
            canvas.drawRect(rect, paint);
            String label = i < KEYS.length() ? String.valueOf(KEYS.charAt(i))
                    : getResources().getString(i == MENU_BUTTON ? R.string.menu : R.string.salir);
            paint.setColor(Color.WHITE);
            canvas.drawText(label, rect.exactCenterX(), rect.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /**
     * A tap on a letter cell selects its word, a tap on a key writes its letter into the selected
     * cell, the two controls ask for the menu and for leaving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GameBoard board = puzzle;
        if (board == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is acted on. Returning true whenever a board exists keeps the rest
            // of the gesture coming to this view; without a board, false declines it.
            return board != null;
        }
        CrosswordGrid grid = board.grid;
        int cell = board.renderer.cellSize;
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (x < board.columns * cell && y < board.rows * cell) {
            int row = y / cell;
            int col = x / cell;
            // Taps on block cells change neither the selection nor the clue history.
            if (grid.hasLetterAt(row, col)) {
                grid.selectedRow = row;
                grid.selectedCol = col;
                // Every tap on a letter cell appends a clue, even a repeat. highlight then reads
                // the board's currentWord and span.
                board.clues.add(board.getClueAt(row, col));
                board.renderer.highlight(board.currentWord);
            }
        }
        for (int i = 0; i <= EXIT_BUTTON; i++) {
            // The button loop runs for every tap, including a tap on the board, because buttonRect
            // places all buttons outside the board's area.
            if (!buttonRect(board, i).contains(x, y)) {
                continue;
            }
            if (i == MENU_BUTTON) {
                activity.onMenuRequested();
            } else if (i == EXIT_BUTTON) {
                activity.onExitRequested();
            } else if (grid.hasLetterAt(grid.selectedRow, grid.selectedCol)) {
                // The typed letter replaces any earlier entry, and the selection stays on the same
                // cell.
                grid.cells[grid.selectedRow][grid.selectedCol].marker = KEYS.charAt(i);
                checkFinished(board);
            }
        }
        refresh();
        return true;
    }

    /**
     * Ends the game once, when every letter cell holds its letter.
     */
    public void checkFinished(GameBoard board) {
        // Any filled cell whose marker differs from its letter, including one with no entry, ends
        // the check early.
        for (Cell[] row : board.grid.cells) {
            for (Cell cell : row) {
                if (cell.filled && cell.marker != cell.letter) {
                    return;
                }
            }
        }
        if (!finished) {
            finished = true;
            activity.onGameFinished(timePlayed(board));
        }
    }
}
