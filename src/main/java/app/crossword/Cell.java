/*
 * One grid square: letter, marker and flags; the no-argument constructor marks an empty square
 * with '$'.
 */
package app.crossword;

public final class Cell {
	
	public char letter;
	public char marker;
	public boolean filled;
	public boolean highlighted;
	
	public Cell() {
		letter = '$';
		marker = ' ';
		filled = false;
		highlighted = false;
	}
	
	public Cell(char letter) {
		this.letter = letter;
		marker = ' ';
		filled = true;
		highlighted = false;
	}
}
