/*
 * Drives the real game activities through Robolectric, acting only as a player would. Taps reach
 * the panel as ACTION_DOWN events at points taken from the cell size and buttonRect. Results are
 * read from the board, the dialogs and the drawn pixels. The helpers at the end find cells with
 * the needed properties in whatever board a new game builds, so no test depends on a fixed puzzle.
 * Each test ends by taking its activity through pause, stop and destroy.
 */
package com.valnolix.kreuzwortratsel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import app.crossword.Cell;
import app.crossword.CrosswordGrid;
import app.crossword.GameBoard;

import com.valnolix.kreuzwortratsel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game screen's jobs, run as Robolectric starts the activities.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void newGameShowsABoardWithTheFirstWordSelectedAndItsClue() {
        // false starts a new game; continueBringsBackWhatPauseSaved passes true to bring back the
        // stored one.
        ActivityController<GameActivity> controller = Screens.start(GameActivity.class, false);
        GameActivity activity = controller.get();
        GameBoard board = activity.gamePanel.puzzle;
        assertNotNull(board);
        CrosswordGrid grid = board.grid;
        assertTrue(grid.hasLetterAt(grid.selectedRow, grid.selectedCol));
        assertTrue(grid.cells[grid.selectedRow][grid.selectedCol].highlighted);
        assertWordHighlighted(board);
        assertTrue(board.currentWord.length() >= 3);
        // The clue on show must be the dictionary definition of the selected word.
        assertEquals(board.database.getDefinition(board.currentWord), board.clues.newest());
        assertFalse(board.clues.newest().isEmpty());
        assertSame(activity.adView, activity.adLayout.getChildAt(0));
        controller.pause().stop().destroy();
    }

    @Test
    public void continueBringsBackWhatPauseSaved() {
        ActivityController<GameActivity> first = Screens.start(GameActivity.class, false);
        GamePanel panel = first.get().gamePanel;
        CrosswordGrid grid = panel.puzzle.grid;
        // This is any letter cell other than the current selection, so the tap moves the
        // selection.
        int[] other = otherLetterCell(grid);
        tap(panel, other[0], other[1]);
        type(panel, 'Q');
        // Pausing is where the game gets saved for the second start to restore.
        first.pause().stop().destroy();

        ActivityController<GameActivity> second = Screens.start(GameActivity.class, true);
        CrosswordGrid restored = second.get().gamePanel.puzzle.grid;
        for (int row = 0; row < grid.rows; row++) {
            for (int col = 0; col < grid.columns; col++) {
                assertEquals(grid.cells[row][col].letter, restored.cells[row][col].letter);
                assertEquals(grid.cells[row][col].marker, restored.cells[row][col].marker);
            }
        }
        // Both the entry and the selection survive, and restoring also highlights the selected
        // word again.
        assertEquals('Q', restored.cells[other[0]][other[1]].marker);
        assertEquals(other[0], restored.selectedRow);
        assertEquals(other[1], restored.selectedCol);
        assertTrue(restored.cells[other[0]][other[1]].highlighted);
        second.pause().stop().destroy();
    }

    @Test
    public void tapSelectsAWordASecondTapSwitchesDirectionABlockSelectsNothing() {
        ActivityController<GameActivity> controller = Screens.start(GameActivity.class, false);
        GamePanel panel = controller.get().gamePanel;
        GameBoard board = panel.puzzle;
        // A crossing cell belongs to two possible words, so a second tap there can switch
        // direction.
        int[] crossing = crossingCell(board);
        tap(panel, crossing[0], crossing[1]);
        // An across word starts and ends on the same row.
        boolean across = board.startRow == board.endRow;
        assertEquals(crossing[0], board.grid.selectedRow);
        assertEquals(crossing[1], board.grid.selectedCol);
        assertEquals(board.database.getDefinition(board.currentWord), board.clues.newest());
        assertWordHighlighted(board);
        tap(panel, crossing[0], crossing[1]);
        assertEquals(!across, board.startRow == board.endRow);
        assertWordHighlighted(board);

        int[] block = blockCell(board.grid);
        int clues = board.clues.clues.size();
        // A tap on a block must keep the selection and add no clue to the history.
        tap(panel, block[0], block[1]);
        assertEquals(crossing[0], board.grid.selectedRow);
        assertEquals(crossing[1], board.grid.selectedCol);
        assertEquals(clues, board.clues.clues.size());
        controller.pause().stop().destroy();
    }

    @Test
    public void fillingEveryLetterShowsTheTimeReviewKeepsTheBoardCloseEndsIt() {
        ActivityController<GameActivity> controller = Screens.start(GameActivity.class, false);
        GameActivity activity = controller.get();
        GamePanel panel = activity.gamePanel;
        CrosswordGrid grid = panel.puzzle.grid;
        for (int row = 0; row < grid.rows; row++) {
            for (int col = 0; col < grid.columns; col++) {
                if (grid.hasLetterAt(row, col)) {
                    // This is checked before each fill, so the game may not end while any letter
                    // is still missing.
                    assertFalse(activity.gameOver);
                    tap(panel, row, col);
                    type(panel, grid.cells[row][col].letter);
                }
            }
        }
        assertTrue(activity.gameOver);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String time = ((TextView) dialog.findViewById(R.id.txt_tiempo)).getText().toString();
        // The whole fill runs in under ten seconds, so only the last digit of the seconds may
        // vary.
        assertTrue(time, time.matches("T = 00m:0\\ds"));

        // Review closes the dialog but keeps the activity; the close button then finishes it.
        dialog.findViewById(R.id.btn_revisar).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.dismiss).performClick();
        assertTrue(activity.isFinishing());

        // 3725000 ms is 3725 s, which is 62 minutes and 5 seconds. Minutes are not folded into
        // hours, and seconds are shown with two digits.
        activity.onGameFinished(3725000);
        assertEquals("T = 62m:05s",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_tiempo)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuTogglesHelpWhichShowsWrongLettersRedAndSurrenderShowsTheSolution() {
        ActivityController<GameActivity> controller = Screens.start(GameActivity.class, false);
        GameActivity activity = controller.get();
        GamePanel panel = activity.gamePanel;
        GameBoard board = panel.puzzle;
        CrosswordGrid grid = board.grid;
        Cell selected = grid.cells[grid.selectedRow][grid.selectedCol];
        // Q is a wrong entry unless the answer is Q, in which case X is.
        type(panel, selected.letter == 'Q' ? 'X' : 'Q');
        // With help off, a wrong entry is drawn in black, so no red appears yet.
        assertFalse(hasRed(panel, grid.selectedRow, grid.selectedCol));

        Dialog menu = openMenu(panel);
        Button help = (Button) menu.findViewById(R.id.btn_ayuda);
        assertEquals(activity.getString(R.string.ayuda), help.getText().toString());
        help.performClick();
        assertFalse(menu.isShowing());
        assertTrue(board.settings.helpMode);
        assertTrue(hasRed(panel, grid.selectedRow, grid.selectedCol));
        // Reopening the menu shows the help button's other label while help is on.
        assertEquals(activity.getString(R.string.ayuda2),
                ((Button) openMenu(panel).findViewById(R.id.btn_ayuda)).getText().toString());

        // The latest dialog is the menu reopened just above.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rendirse).performClick();
        for (Cell[] row : grid.cells) {
            for (Cell cell : row) {
                assertTrue(!cell.filled || cell.marker == cell.letter);
            }
        }
        assertTrue(activity.gameOver);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
        // After a finished game, the pause stores no board, so no key entry is written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("key"));
    }

    @Test
    public void exitControlMenuExitAndBackKeyEndTheGame() {
        // These are three ways out, each tried on a fresh new game: the panel's exit control, the
        // menu's exit button and the back key.
        ActivityController<GameActivity> controller = Screens.start(GameActivity.class, false);
        GamePanel panel = controller.get().gamePanel;
        tapButton(panel, GamePanel.EXIT_BUTTON);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        controller = Screens.start(GameActivity.class, false);
        openMenu(controller.get().gamePanel).findViewById(R.id.btn_salir).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        controller = Screens.start(GameActivity.class, false);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void landscapeScreenPlaysBesideTheBoard() {
        // The land qualifier makes the panel wider than it is tall, so buttonRect lays the keys
        // out beside the board.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<GameActivityHor> controller = Screens.start(GameActivityHor.class, false);
        GameActivityHor activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        GamePanel panel = activity.gamePanel;
        GameBoard board = panel.puzzle;
        // The keys start to the right of the board, and the last control still ends inside the
        // view.
        assertTrue(panel.buttonRect(board, 0).left >= board.columns * board.renderer.cellSize);
        assertTrue(panel.buttonRect(board, GamePanel.EXIT_BUTTON).bottom <= panel.getHeight());
        CrosswordGrid grid = board.grid;
        type(panel, grid.cells[grid.selectedRow][grid.selectedCol].letter);
        assertEquals(grid.cells[grid.selectedRow][grid.selectedCol].letter,
                grid.cells[grid.selectedRow][grid.selectedCol].marker);

        // Surrender is called on the panel directly rather than through the menu.
        panel.surrender();
        assertTrue(activity.gameOver);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dismiss).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /** Exactly the cells of the selected word are highlighted. */
    private static void assertWordHighlighted(GameBoard board) {
        int highlighted = 0;
        for (Cell[] row : board.grid.cells) {
            for (Cell cell : row) {
                highlighted += cell.highlighted ? 1 : 0;
            }
        }
        // A count equal to the word length, together with a lit end cell, ties the highlighted
        // cells to the selected span.
        assertEquals(board.currentWord.length(), highlighted);
        assertTrue(board.grid.cells[board.endRow][board.endCol].highlighted);
    }

    private static Dialog openMenu(GamePanel panel) {
        tapButton(panel, GamePanel.MENU_BUTTON);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static void tap(GamePanel panel, int row, int col) {
        int cell = panel.puzzle.renderer.cellSize;
        // The tap lands at the centre of the cell, in view pixels.
        touch(panel, col * cell + cell / 2, row * cell + cell / 2);
    }

    private static void type(GamePanel panel, char letter) {
        // A letter's key is its index in KEYS; for example, Q is button 16.
        tapButton(panel, GamePanel.KEYS.indexOf(letter));
    }

    private static void tapButton(GamePanel panel, int button) {
        android.graphics.Rect rect = panel.buttonRect(panel.puzzle, button);
        touch(panel, rect.centerX(), rect.centerY());
    }

    private static void touch(GamePanel panel, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only the down event is sent, since the panel acts on nothing else.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        panel.dispatchTouchEvent(down);
        down.recycle();
    }

    private static boolean hasRed(GamePanel panel, int row, int col) {
        Bitmap bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(bitmap));
        int cell = panel.puzzle.renderer.cellSize;
        for (int x = col * cell; x < (col + 1) * cell; x++) {
            for (int y = row * cell; y < (row + 1) * cell; y++) {
                int pixel = bitmap.getPixel(x, y);
                // This looks for strong red with little green or blue, as drawn for a wrong entry
                // in help mode.
                if (Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int[] otherLetterCell(CrosswordGrid grid) {
        // Scans backwards from the last cell, and fails only if every letter cell is the selected
        // one.
        for (int row = grid.rows - 1; row >= 0; row--) {
            for (int col = grid.columns - 1; col >= 0; col--) {
                if (grid.hasLetterAt(row, col) && (row != grid.selectedRow || col != grid.selectedCol)) {
                    return new int[] {row, col};
                }
            }
        }
        throw new AssertionError("one word only");
    }

    /** A cell where an across word and a down word of the word list cross. */
    private static int[] crossingCell(GameBoard board) {
        CrosswordGrid grid = board.grid;
        for (int row = 0; row < grid.rows; row++) {
            for (int col = 0; col < grid.columns; col++) {
                // Both the across run and the down run through the cell must be dictionary words
                // of three or more letters.
                if (isWord(board, run(grid, row, col, 0, 1)) && isWord(board, run(grid, row, col, 1, 0))) {
                    return new int[] {row, col};
                }
            }
        }
        throw new AssertionError("no crossing");
    }

    private static boolean isWord(GameBoard board, String run) {
        return run.length() >= 3 && !board.database.getDefinition(run).isEmpty();
    }

    /** The letters in line with a cell, going by (rowStep, colStep). */
    private static String run(CrosswordGrid grid, int row, int col, int rowStep, int colStep) {
        if (!grid.hasLetterAt(row, col)) {
            return "";
        }
        // Walks back to the first letter of the run, then collects letters going forward. For TOP
        // going down from row 0, a run started at row 2 walks back to row 0 and returns TOP.
        while (grid.hasLetterAt(row - rowStep, col - colStep)) {
            row -= rowStep;
            col -= colStep;
        }
        StringBuilder run = new StringBuilder();
        for (; grid.hasLetterAt(row, col); row += rowStep, col += colStep) {
            run.append(grid.cells[row][col].letter);
        }
        return run.toString();
    }

    /**
     * Returns the first cell, in row order, that holds no letter.
     */
    private static int[] blockCell(CrosswordGrid grid) {
        for (int row = 0; row < grid.rows; row++) {
            for (int col = 0; col < grid.columns; col++) {
                if (!grid.hasLetterAt(row, col)) {
                    return new int[] {row, col};
                }
            }
        }
        throw new AssertionError("no block");
    }
}
