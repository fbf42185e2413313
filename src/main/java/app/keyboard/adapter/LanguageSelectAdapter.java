/*
 * Lets the user tick several languages from a list, keeping the shared
 * ThemeConfig.selectedLanguages list and the app preferences in step. Each ticked language is
 * recorded as its row text, a dot and its row position, so the same name at another position
 * counts as a different entry. A tap toggles the row's check image, refuses to untick the last
 * remaining language and asks ThemeConfig to update. It then makes the last entry in the list the
 * current language and saves the whole selection.
 */
package app.keyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.R;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.ThemeConfig;

import java.util.ArrayList;

import org.json.JSONArray;

public class LanguageSelectAdapter extends BaseAdapter {

    Context context = null;
    ArrayList<String> items;
    private LayoutInflater inflater;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public LanguageSelectAdapter(Context con, ArrayList<String> item) {
        context = con;
        items = item;
        prefs = context.getSharedPreferences(
                AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Static entry point, within the package, to the private name derivation.
     */
    static void applyLanguage(LanguageSelectAdapter adapter, String language) {
        adapter.setLanguageName(language);
    }

    /**
     * Cuts at the first "(" if present, otherwise at the first dot, so "Hindi.4" gives "Hindi" and
     * "English(UK).0" gives "English". Entries built by this adapter contain a dot, as the cut
     * needs.
     */
    private void setLanguageName(String filename) {
        if (!filename.contains("(")) {
            filename = filename.substring(0, filename.indexOf(".", 0));

        } else {
            filename = filename.substring(0, filename.indexOf("(", 0));
        }
        ThemeConfig.selectedLangName = filename;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.langs_item, null);
            LanguageSelectHolder newHolder = new LanguageSelectHolder();
            newHolder.label = (TextView) v.findViewById(R.id.textlang);
            newHolder.row = (RelativeLayout) v.findViewById(R.id.rl_lang);
            newHolder.check = (ImageView) v.findViewById(R.id.langselection);
            v.setTag(newHolder);
        }

        // Both drawables are fetched anew on each bind and captured by the click listener below.
        // The listener tells ticked from unticked by comparing the image view's drawable to these
        // exact instances.
        final Drawable unselectDrawable = context.getResources().getDrawable(
                R.drawable.language_unselect);
        final Drawable selectDrawable = context.getResources().getDrawable(
                R.drawable.language_select);
        final LanguageSelectHolder holder = (LanguageSelectHolder) v.getTag();

        holder.label.setText(items.get(position));

        // Ticked state comes from the shared list, not from the recycled view, so a reused row
        // shows the state of its new position.
        if (ThemeConfig.selectedLanguages.contains(items.get(position) + "."
                + position)) {
            holder.label.setTextColor(context.getResources().getColor(
                    R.color.white));
            holder.check.setImageDrawable(selectDrawable);
        } else {
            holder.label.setTextColor(context.getResources().getColor(
                    R.color.langua_activity));
            holder.check.setImageDrawable(unselectDrawable);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {

                ThemeConfig.langChangeFlag = 0;
                // Rebinding this row sets a fresh listener together with fresh drawables, so the
                // identity check stays consistent with the image set in the same bind.
                if (holder.check.getDrawable() == unselectDrawable) {
                    ThemeConfig.selectedLanguages.add(items.get(position)
                            + "." + position);
                    holder.check.setImageDrawable(selectDrawable);
                    holder.label.setTextColor(context.getResources().getColor(
                            R.color.white));

                } else if (holder.check.getDrawable() == selectDrawable) {

                    holder.check.setImageDrawable(unselectDrawable);
                    holder.label.setTextColor(context.getResources().getColor(
                            R.color.langua_activity));

                    // When this is the only entry left, the tick and white text are restored and
                    // nothing is removed, so this tap cannot empty the list.
                    if (ThemeConfig.selectedLanguages.size() > 1) {

                        ThemeConfig.selectedLanguages.remove(items
                                .get(position) + "." + position);

                    } else {
                        holder.check.setImageDrawable(selectDrawable);
                        holder.label.setTextColor(context.getResources()
                                .getColor(R.color.white));

                    }
                }

                ThemeConfig.updateLanguages(context);

                if (ThemeConfig.selectedLanguages.size() == 1) {
                    ThemeConfig.langChangeFlag = 0;
                    editor.putInt("flg_lang_change", ThemeConfig.langChangeFlag);
                }

                // The last entry becomes current. With ["English.0", "Hindi.4"] the number is 4,
                // selectedIndex is 1 and the name is "Hindi", so a newly ticked language becomes
                // the active one.
                String selectedLangNumber = ThemeConfig.selectedLanguages
                        .get(ThemeConfig.selectedLanguages.size() - 1).substring(
                                ThemeConfig.selectedLanguages.get(
                                        ThemeConfig.selectedLanguages.size()
                                                - 1).lastIndexOf(".") + 1,
                                ThemeConfig.selectedLanguages.get(
                                        ThemeConfig.selectedLanguages.size()
                                                - 1).length());

                ThemeConfig.currentLangNumber = Integer
                        .parseInt(selectedLangNumber);
                ThemeConfig.selectedIndex = ThemeConfig.selectedLanguages
                        .size() - 1;
                setLanguageName(ThemeConfig.selectedLanguages
                        .get(ThemeConfig.selectedLanguages.size() - 1));
                ThemeConfig.langChangeFlag = 0;
                // The whole list is saved as a JSON array string, and flg_lang_change is saved as
                // 0.
                JSONArray jarr = new JSONArray(ThemeConfig.selectedLanguages);
                editor.putString("SelectedLanguages", jarr.toString());
                editor.putInt("CurrLang", Integer.parseInt(selectedLangNumber));
                editor.putInt("SelectLang", ThemeConfig.selectedIndex);
                editor.putString("SelectLangName", ThemeConfig.selectedLangName);
                editor.putInt("flg_lang_change", ThemeConfig.langChangeFlag);

                // useApply chooses apply, which writes to disk in the background, over commit,
                // which writes before returning.
                if (ThemeConfig.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            }
        });

        return v;
    }

    /**
     * Row views are cached in the view tag so that binds skip findViewById.
     */
    static class LanguageSelectHolder {
        protected TextView label;
        protected ImageView check;
        RelativeLayout row;
    }
}
