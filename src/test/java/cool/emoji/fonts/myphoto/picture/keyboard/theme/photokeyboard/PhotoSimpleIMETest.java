/*
 * Robolectric tests drive the keyboard service through its input view. They check that language
 * choices made on the home screen or on the keyboard's language strip update ThemeConfig, the
 * preferences and the strip, and that a tapped language loads its dictionary file into the hint
 * strip. They also check that template phrases and hints follow the word before the cursor and
 * replace it when tapped. Each test builds the service with startKeyboard, which wires an
 * EditText's input connection in before the input starts, so keyboard edits change that field's
 * text. State is shared through static ThemeConfig fields, the app preferences and the static
 * PhotoSimpleIME.dictionaryWords, and stopKeyboard clears that word list and destroys the service
 * after every test.
 */
package cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manager.AnimeStartHomeActivity;
import com.manager.Screens;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import app.keyboard.adapter.TemplateStringAdapter;

import photo.adapter.PhotoEmojiTextView;

@RunWith(RobolectricTestRunner.class)
public class PhotoSimpleIMETest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so stopKeyboard can destroy the service; it stays null in a test that never starts one.
     */
    private ServiceController<PhotoSimpleIME> keyboard;

    private SharedPreferences prefs() {
        return app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    }

    /** The keyboard as Android starts it, showing its input view in a field. */
    private PhotoSimpleIME startKeyboard(EditText field) {
        // The steps follow the service's life: it is created first so onCreateInputView runs on a
        // live service, then the view is installed, then input starts as Android would do on
        // focus.
        keyboard = Robolectric.buildService(PhotoSimpleIME.class).create();
        PhotoSimpleIME ime = keyboard.get();
        // the connection that the field gives the framework, as when it is focused
        ReflectionHelpers.setField(ime, "mStartedInputConnection", field.onCreateInputConnection(new EditorInfo()));
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(new EditorInfo(), false);
        return ime;
    }

    @After
    public void stopKeyboard() {
        if (keyboard != null) {
            keyboard.destroy();
        }
        // dictionaryWords is static, so without this reset words loaded in one test would still be
        // there in the next and its size waits could pass early.
        PhotoSimpleIME.dictionaryWords = Collections.emptyList();
    }

    /** The input view now shown: hint strip, language list, template phrases. */
    private static ViewGroup inputView(PhotoSimpleIME ime) {
        // The template ListView sits directly under the input view's root, so its parent is that
        // root; callers then pick the hint strip as child 0 and the language strip as child 1.
        return (ViewGroup) Screens.find(ime.getWindow().getWindow().getDecorView(), ListView.class).getParent();
    }

    private static View cell(View list, int position) {
        // The cells sit inside the strip's first child, so position counts cells in that inner
        // group; a position past the last cell gives null from getChildAt.
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position);
    }

    private static void type(PhotoSimpleIME ime, EditText field, String text) {
        field.setText(text);
        field.setSelection(text.length());
        // The keyboard learns of the edit only through this call: the old selection is 0..0 and
        // the new caret is at the end, so "Say he" gives 6, 6. Both composing bounds are -1,
        // meaning there is no composing region.
        ime.onUpdateSelection(0, 0, text.length(), text.length(), -1, -1);
    }

    @Test
    public void homeLanguageChoiceKeepsLastOneAndUpdatesKeyboard() {
        PhotoSimpleIME ime = startKeyboard(new EditText(app));
        AnimeStartHomeActivity home = Screens.home();
        ListView languages = Screens.find(home.getWindow().getDecorView(), ListView.class);
        // A ListView creates no rows until it is measured and laid out, so without these calls
        // getChildAt below would give null.
        languages.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        languages.layout(0, 0, 320, 470);
        // With nothing saved, English.0 is the only selected language.
        assertEquals(Arrays.asList("English.0"), ThemeConfig.selectedLanguages);

        languages.getChildAt(1).findViewById(R.id.rl_lang).performClick();
        Screens.waitUntil(() -> true);
        assertEquals(Arrays.asList("English.0", "Hindi(India).1"), ThemeConfig.selectedLanguages);
        assertEquals("[\"English.0\",\"Hindi(India).1\"]", prefs().getString("SelectedLanguages", null));
        assertEquals(1, prefs().getInt("CurrLang", -1));
        // Adding a language also makes it current, and its name is saved without the region part,
        // so Hindi(India).1 gives Hindi.
        assertEquals("Hindi", prefs().getString("SelectLangName", null));
        // The keyboard's language strip already shows both languages without the input view being
        // restarted.
        assertEquals(2, ((ViewGroup) ((ViewGroup) inputView(ime).getChildAt(1)).getChildAt(0)).getChildCount());
        // the keyboard shows the language just made current
        assertSame(app.getDrawable(R.drawable.patti_bg_selected).getConstantState(),
                cell(inputView(ime).getChildAt(1), 1).getBackground().getConstantState());

        // Tapping a selected language removes it while another language remains.
        languages.getChildAt(0).findViewById(R.id.rl_lang).performClick();
        assertEquals(Arrays.asList("Hindi(India).1"), ThemeConfig.selectedLanguages);
        // the last language stays selected
        languages.getChildAt(1).findViewById(R.id.rl_lang).performClick();
        assertEquals(Arrays.asList("Hindi(India).1"), ThemeConfig.selectedLanguages);
        assertEquals(Color.WHITE, ((TextView) languages.getChildAt(1).findViewById(R.id.textlang)).getCurrentTextColor());
        assertEquals(1, ThemeConfig.currentLangNumber);
    }

    @Test
    public void languageTapLoadsItsDictionaryIntoHints() throws IOException {
        // This is saved before ThemeConfig.init reads it, so the keyboard's language strip starts
        // with two cells.
        prefs().edit().putString("SelectedLanguages", "[\"English.0\",\"Hindi(India).1\"]").commit();
        ThemeConfig.init(app);
        File dictionaries = new File(ThemeConfig.dataDirectory, "dictionaries");
        dictionaries.mkdirs();
        // Four lines with one of them empty give three words, so the blank line has to be skipped
        // when the file is loaded.
        Files.write(new File(dictionaries, "Hindi.txt").toPath(), "namaste\nnamaskar\n\ndhanyavad\n".getBytes());
        PhotoSimpleIME ime = startKeyboard(new EditText(app));

        cell(inputView(ime).getChildAt(1), 1).performClick();
        assertEquals(1, ThemeConfig.selectedIndex);
        assertEquals(1, ThemeConfig.currentLangNumber);
        assertEquals(1, prefs().getInt("SelectLang", -1));
        assertEquals("Hindi", ThemeConfig.selectedLangName);
        assertEquals("Hindi", prefs().getString("SelectLangName", null));
        // The words are waited for rather than read right after the click.
        Screens.waitUntil(() -> PhotoSimpleIME.dictionaryWords.size() == 3);
        View hintStrip = inputView(ime).getChildAt(0);
        // With no text typed, all three words appear as hints in file order, drawn in the
        // configured hint colour.
        assertEquals(3, ((ViewGroup) ((ViewGroup) hintStrip).getChildAt(0)).getChildCount());
        PhotoEmojiTextView hint = Screens.find(cell(hintStrip, 0), PhotoEmojiTextView.class);
        assertEquals("namaste", hint.getText().toString());
        assertEquals(ThemeConfig.hintTextColor, hint.getCurrentTextColor());

        // "English.0" reads English.txt, which is missing: the words stay
        cell(inputView(ime).getChildAt(1), 0).performClick();
        assertEquals("English", ThemeConfig.selectedLangName);
        assertEquals(0, ThemeConfig.currentLangNumber);
        Screens.waitUntil(() -> true);
        assertEquals(3, PhotoSimpleIME.dictionaryWords.size());
    }

    @Test
    public void templatesFollowWordBeforeCursorAndTapTypesPhrase() {
        EditText field = new EditText(app);
        PhotoSimpleIME ime = startKeyboard(field);
        ListView templates = Screens.find(inputView(ime), ListView.class);
        ListAdapter phrases = templates.getAdapter();
        // Seven template phrases show before anything is typed.
        assertEquals(7, phrases.getCount());

        type(ime, field, "Say he");
        Screens.waitUntil(() -> phrases.getCount() == 1);
        // Only the word before the cursor, he, becomes the search text, which leaves one phrase.
        assertEquals("he", ThemeConfig.searchText);
        // Tapping the phrase replaces only that word, so "Say he" becomes "Say " plus the phrase.
        phrases.getView(0, null, templates).findViewById(R.id.llItem).performClick();
        assertEquals("Say Hello, how are you?", field.getText().toString());

        type(ime, field, "Good");
        Screens.waitUntil(() -> phrases.getCount() == 2);
        assertEquals("Good morning", phrases.getItem(0));

        // with no phrases at all, the filter finds none and fails nothing
        TemplateStringAdapter none = new TemplateStringAdapter(app, new ArrayList<>());
        // An array holds the flag because the lambda can capture only effectively final locals;
        // the listener runs once filtering has finished.
        boolean[] done = {false};
        none.getFilter().filter("he", count -> done[0] = true);
        Screens.waitUntil(() -> done[0]);
        assertEquals(0, none.getCount());
    }

    @Test
    public void startLoadsCurrentDictionaryAndTappedHintReplacesWord() throws IOException {
        File dictionaries = new File(ThemeConfig.dataDirectory, "dictionaries");
        dictionaries.mkdirs();
        // The file is written before the keyboard starts, because starting alone loads the current
        // language's words, English by default.
        Files.write(new File(dictionaries, "English.txt").toPath(), "zebra\nZoo\napple\n".getBytes());
        EditText field = new EditText(app);
        PhotoSimpleIME ime = startKeyboard(field);
        Screens.waitUntil(() -> PhotoSimpleIME.dictionaryWords.size() == 3);
        ListAdapter phrases = Screens.find(inputView(ime), ListView.class).getAdapter();

        // The word before the cursor is zo. No template phrase matches it, and of zebra, Zoo and
        // apple only Zoo does, so the hint match ignores case.
        type(ime, field, "at the zo");
        Screens.waitUntil(() -> phrases.getCount() == 0);
        View hintStrip = inputView(ime).getChildAt(0);
        assertEquals(1, ((ViewGroup) ((ViewGroup) hintStrip).getChildAt(0)).getChildCount());
        assertEquals("Zoo", Screens.find(cell(hintStrip, 0), PhotoEmojiTextView.class).getText().toString());
        // The tap swaps zo for Zoo and leaves the earlier words as they were.
        cell(hintStrip, 0).performClick();
        assertEquals("at the Zoo", field.getText().toString());
    }
}
