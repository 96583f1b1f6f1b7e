/*
 * Keeps every clue in the order it was added; newest gives the last one, or an empty string before
 * any clue exists.
 */
package app.crossword;

import java.util.ArrayList;

/**
 * The clues shown so far, oldest first; the panel shows the newest.
 */
public final class ClueHistory {

	public final ArrayList<String> clues = new ArrayList<String>();

	public final void add(String clue) {
		clues.add(clue);
	}

	public final String newest() {
		return clues.isEmpty() ? "" : clues.get(clues.size() - 1);
	}
}
