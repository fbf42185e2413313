/*
 * Shows the language entries as rows and switches the keyboard language when one is tapped. Each
 * entry is read as a display name, a dot and a language number: the row shows the part before the
 * last dot, and a tap parses the part after it. A tap updates the shared ThemeConfig selection and
 * saves it to the app preferences. It then starts a background dictionary load when the matching
 * file exists, and refreshes the running keyboard and this list.
 */
package app.keyboard.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.PhotoSimpleIME;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.R;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.ThemeConfig;

import g4.DictionaryLoadTask;

import java.io.File;
import java.util.ArrayList;

public class LanguageListAdapter extends BaseAdapter {

    Context context = null;
    ArrayList<String> items;
    private LayoutInflater inflater;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public LanguageListAdapter(Context con, ArrayList<String> item) {
        context = con;
        items = item;

        prefs = context.getSharedPreferences(
                AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Derives the language name by cutting the entry at its first "(" or, if there is none, at its
     * first dot, so "English(US).3" and "English.3" both give "English". It then loads
     * dataDirectory/dictionaries/English.txt on the shared thread pool. A missing file starts no
     * load but still sets selectedLangName.
     */
    @TargetApi(11)
    private void loadDictionary(String filename) {
        if (!filename.contains("(")) {
            if (filename.indexOf(".", 0) >= 0) {
                filename = filename.substring(0, filename.indexOf(".", 0));
            }
        } else {
            filename = filename.substring(0, filename.indexOf("(", 0));
        }
        ThemeConfig.selectedLangName = filename;
        File dictionary = new File(ThemeConfig.dataDirectory + "/dictionaries/"
                + filename + ".txt");
        if (dictionary.exists())
            (new DictionaryLoadTask(context)).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new File[] { dictionary });
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageListHolder holder;
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.keypad_langs_item_green, null);
            holder = new LanguageListHolder();
            holder.label = (TextView) v.findViewById(R.id.textlang);
            v.setTag(holder);
        }
        holder = (LanguageListHolder) v.getTag();

        // Strips the number suffix for display, so "Hindi.4" shows as "Hindi". Each entry must
        // contain a dot, since lastIndexOf returns -1 otherwise.
        String langData = items.get(position).substring(0,
                items.get(position).lastIndexOf("."));
        holder.label.setText(langData);

        // The highlighted row is the one whose position equals the shared selectedIndex, not one
        // matched by name.
        if (ThemeConfig.selectedIndex == position) {
            v.setBackgroundResource(R.drawable.patti_bg_selected);
        } else {
            v.setBackgroundResource(R.drawable.patti_bg_unselected);
        }
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ThemeConfig.selectedIndex = position;
                // For "Hindi.4" the suffix after the last dot parses to 4. A non-numeric suffix
                // makes parseInt throw before any preference is written.
                ThemeConfig.currentLangNumber = Integer.parseInt(
                        items.get(ThemeConfig.selectedIndex).substring(
                                items.get(position).lastIndexOf(".") + 1,
                                items.get(position).length()));
                editor.putInt("CurrLang", ThemeConfig.currentLangNumber);
                editor.putInt("SelectLang", ThemeConfig.selectedIndex);
                loadDictionary(items.get(position));
                // Written after loadDictionary has set the name of this selection.
                editor.putString("SelectLangName", ThemeConfig.selectedLangName);
                // commit writes synchronously, so the saved selection is in place before the
                // keyboard is refreshed below.
                editor.commit();

                PhotoSimpleIME.instance.refreshKeyboard();
                notifyDataSetChanged();

            }
        });
        return v;
    }

    static class LanguageListHolder {
        protected TextView label;
    }

    /**
     * Lets other classes, the keyboard among them, run the private loadDictionary.
     */
    public static void selectLanguage(LanguageListAdapter adapter, String language) {
        // Only sets selectedLangName and starts the load. It neither saves preferences nor
        // refreshes the keyboard or the list.
        adapter.loadDictionary(language);
    }
}
