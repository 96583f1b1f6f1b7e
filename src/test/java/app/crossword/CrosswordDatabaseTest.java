/*
 * Opens the word database for the first time and checks both what the setup leaves behind and the
 * two lookups. The setup must leave a stored version and an unpacked data file of at least the
 * given size. The lookups must answer an empty string when nothing matches.
 */
package app.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrosswordDatabaseTest {

    @Test
    public void firstStartUnpacksTheWordsAndLooksThemUp() {
        CrosswordDatabase database = new CrosswordDatabase(RuntimeEnvironment.getApplication());
        try {
            assertEquals(5, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getInt("databaseVersion", -1));
            assertTrue(new File(CrosswordDatabase.databasePath, "data").length() >= 200576L);

            // Each underscore stands for any letter, so A___ must yield four capital letters
            // starting with A.
            String word = database.getRandomLemma("A___");
            assertTrue(word, word.matches("A[A-Z]{3}"));
            assertFalse(database.getDefinition(word).isEmpty());
            assertEquals("", database.getRandomLemma("Q_Q"));
            assertEquals("", database.getDefinition("QQQ"));
        } finally {
            // The database is closed in finally, so a failed assertion still releases it.
            database.databaseHelper.close();
        }
    }
}
