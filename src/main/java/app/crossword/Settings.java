/*
 * Holds the single switch that CellRenderer.draw reads to colour wrong entries.
 */
package app.crossword;

public final class Settings {

	/**
	 * On: entries that differ from the solution are drawn apart; the menu toggles it.
	 */
	public boolean helpMode = false;
}
