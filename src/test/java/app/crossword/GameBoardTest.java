/*
 * Exercises three parts of GameBoard: its static placement rule, its word selection and its Walls
 * marks. The board is built straight from a key string, with null passed for the database, the
 * images and the panel.
 */
package app.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The board's own rules: where a word may go, which word a tap selects, how walls combine.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

    // CAT across, TOP down from its T, PEN across from TOP's P.
    private final GameBoard board = new GameBoard(10, 4, 5, null, null, null, null,
            "CAT$$" + "$$O$$" + "$$PEN" + "$$$$$", "                    ", null, -1, -1, 0);

    @Test
    public void isPlaceableKeepsWordsThreeToTenLongInsideTheLineAndClearOfLetters() {
        // This is a line with no letters set, so it acts as an empty line.
        char[] empty = new char[10];
        assertTrue(GameBoard.isPlaceable("___", 0, 10, empty, false));
        assertTrue(GameBoard.isPlaceable("__________", 0, 10, empty, false));
        assertFalse(GameBoard.isPlaceable("__", 0, 10, empty, false));
        // Ten letters is the longest word accepted, even where the line has room for eleven.
        assertFalse(GameBoard.isPlaceable("___________", 0, 12, new char[12], false));
        // A word longer than the line's length of 3 is refused.
        assertFalse(GameBoard.isPlaceable("____", 0, 3, empty, false));
        assertFalse(GameBoard.isPlaceable("_%_", 0, 10, empty, false));

        char[] line = new char[10];
        line[3] = 'X';
        // A word may not begin right after a letter or end right before one; spanning 0 to 2 with
        // X at 3 is refused. It may reuse a matching letter, as X__ at 3 does.
        assertFalse(GameBoard.isPlaceable("___", 4, 10, line, false));
        assertFalse(GameBoard.isPlaceable("___", 0, 10, line, false));
        assertTrue(GameBoard.isPlaceable("X__", 3, 10, line, false));

        assertFalse(GameBoard.isPlaceable("___", 1, 10, empty, true));
        assertTrue(GameBoard.isPlaceable("___", 1, 10, empty, false));
    }

    @Test
    public void selectWordTakesTheOnlyDirectionOrSwitchesOnTheSameCell() {
        assertEquals("PEN", board.selectWord(2, 4));
        assertEquals(2, board.startCol);
        assertEquals(4, board.endCol);
        // O has only a down word, so TOP is taken.
        assertEquals("TOP", board.selectWord(1, 2));

        assertEquals("CAT", board.selectWord(0, 2));
        assertEquals(0, board.startRow);
        assertEquals(0, board.endRow);
        // At T, both words run through the cell. The first tap there picks CAT, and each repeat on
        // the same cell switches direction.
        assertEquals("TOP", board.selectWord(0, 2));
        assertEquals(2, board.endRow);
        assertEquals("CAT", board.selectWord(0, 2));
    }

    @Test
    public void wallsMarkAcrossDownAndBoth() {
        GameBoard.Walls walls = board.new Walls(1, 3);
        walls.markHorizontal(0, 0);
        walls.markVertical(0, 1);
        walls.markHorizontal(0, 2);
        walls.markVertical(0, 2);
        assertEquals('-', walls.grid[0][0]);
        assertEquals('|', walls.grid[0][1]);
        assertEquals('+', walls.grid[0][2]);
        // Adding the other direction to a cell already marked '-' turns it into '+'.
        walls.markVertical(0, 0);
        assertEquals('+', walls.grid[0][0]);
    }
}
