/*
 * Pairs a text with an index; toString returns only the text.
 */
package app.crossword;

public final class Choice {
	
	public String text;
	public int index;

	public Choice(int id, String text) {
		this.text = text;
		this.index = id;
	}

	@Override
	public final String toString() {
		return text;
	}
}
