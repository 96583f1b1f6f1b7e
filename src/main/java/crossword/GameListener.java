package crossword;

/**
 * What the game panel and the result dialog tell the game screen.
 */
public interface GameListener {

    /** The panel's exit control was tapped. */
    void onExitRequested();

    /** The panel's menu control was tapped. */
    void onMenuRequested();

    /** Every letter is in place, or the player surrendered; time is in milliseconds. */
    void onGameFinished(long time);

    /** The result dialog was closed: the game screen ends. */
    void onClose();
}
