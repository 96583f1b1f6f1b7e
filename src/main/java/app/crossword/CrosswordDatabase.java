/*
 * Provides the word list as an SQLite database unpacked from a gzip-compressed raw resource. The
 * constructor first makes sure the file in the databases directory is current, then opens it
 * through DatabaseHelper's getReadableDatabase. Both lookups query the crucipalabras table with a
 * LIKE pattern on lema and return one column of the first row, or "" when nothing matches.
 */
package app.crossword;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.valnolix.kreuzwortratsel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public final class CrosswordDatabase {

	public DatabaseHelper databaseHelper = null;

	public SQLiteDatabase database = null;

	/**
	 * Static, and overwritten by every constructor call.
	 */
	public static String databasePath;

	public final Context context;

	/**
	 * Opens the file named data at schema version 5; onCreate and onUpgrade do nothing, so the
	 * tables come only from the unpacked copy.
	 */
	public static final class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(final Context context) {
			super(context, "data", null, 5);
		}

		@Override
		public final void onCreate(final SQLiteDatabase db) {
		}

		@Override
		public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		}
	}

	public CrosswordDatabase(final Context context) {

		databasePath = context.getFilesDir().getParentFile().getPath() + "/databases/";

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor;

        File dbFile = new File(databasePath, "data");
		// -1 when the preference was never written, so the first run always unpacks.
		int databaseVersion = prefs.getInt("databaseVersion", -1);

		// Unpack the bundled database when it is missing, too small or outdated
		if (!dbFile.exists() || dbFile.length() < 200576L || databaseVersion < 5) {

            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

            try {

                File fileDir = new File(databasePath);
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }

                // Clearing databaseVersion to -1 before the copy means an interrupted copy still
                // fails the version check on the next start and is unpacked again.
                if (dbFile.exists()) {
                    dbFile.delete();
                    editor.putString("lastUpdate", "");
                    editor.putInt("databaseVersion", -1);
                    editor.apply();
                }

                if (!dbFile.exists()) {
                    // The resource is gunzipped in 1024-byte chunks straight into the file, and
                    // all three streams are closed when the try block exits.
                    try (InputStream inputStream = context.getResources().openRawResource(R.raw.db);
                         GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
                         OutputStream outputStream = new FileOutputStream(dbFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = gzipInputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                        // commit, unlike apply, stores the new version before returning.
                        editor.putInt("databaseVersion", 5);
                        editor.commit();
                        outputStream.flush();
                    }
                }
            } catch (Exception e) {
                // A missing or partial copy would only fail later on its first query.
                throw new IllegalStateException("Bundled database could not be unpacked", e);
            }
        }
		this.context = context;
		databaseHelper = new DatabaseHelper(context);
		database = databaseHelper.getReadableDatabase();
	}

	/**
	 * word is used as a LIKE pattern, so any '_' or '%' in it acts as a wildcard; the cursor is
	 * closed whether or not a row matched.
	 */
	public final String getDefinition(String word) {
		Cursor cursorDefinitions = database.query("crucipalabras", new String[]{"definicion"}, "lema LIKE ?",
				new String[]{word}, null, null, null, null);
		String definition = "";
		if (cursorDefinitions.moveToFirst()) {
			definition = cursorDefinitions.getString(cursorDefinitions.getColumnIndexOrThrow("definicion"));
		}
		cursorDefinitions.close();
		return definition;
	}

	/**
	 * Returns one lema matching the pattern, taking the lowest acceso value first and choosing
	 * randomly among ties; for example "c_t" can yield any three-letter match that starts with c
	 * and ends with t.
	 */
	public final String getRandomLemma(String lemma) {
		String orderBy = "acceso ASC, RANDOM()";
		Cursor cursorWords = database.query("crucipalabras", new String[]{"lema"}, "lema LIKE ?",
				new String[]{lemma}, null, null, orderBy, "1");
		String randomWord = "";
		if (cursorWords.moveToFirst()) {
			randomWord = cursorWords.getString(cursorWords.getColumnIndexOrThrow("lema"));
		}
		cursorWords.close();
		return randomWord;
	}
}
