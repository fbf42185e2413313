/*
 * Reads the first given file on a background thread, keeps each non-blank line trimmed, then on
 * the main thread replaces PhotoSimpleIME's static word list with the result and asks a live
 * keyboard to refresh its suggestions.
 */
package g4;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.PhotoSimpleIME;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a word file (one word a line) off the main thread and hands its words to the keyboard's
 * suggestions.
 */
public class DictionaryLoadTask extends AsyncTask<File, Void, ArrayList<String>> {

    public DictionaryLoadTask(Context context) {
    }

    @Override
    protected ArrayList<String> doInBackground(File... files) {
        ArrayList<String> words = new ArrayList<>();
        // Only files[0] is read, so the task must be executed with at least one file.
        try (BufferedReader reader = new BufferedReader(new FileReader(files[0]))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Whitespace-only lines are dropped and duplicates are kept.
                if (!line.trim().isEmpty()) {
                    words.add(line.trim());
                }
            }
        } catch (IOException e) {
            // After a failure the words read so far are still returned, and a file that cannot be
            // opened gives an empty list.
            Log.e("DictionaryLoadTask", "Cannot read " + files[0], e);
        }
        return words;
    }

    @Override
    protected void onPostExecute(ArrayList<String> words) {
        PhotoSimpleIME.dictionaryWords = words;
        if (PhotoSimpleIME.instance != null) {
            PhotoSimpleIME.instance.refreshSuggestions();
        }
    }
}
