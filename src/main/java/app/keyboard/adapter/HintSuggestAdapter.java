/*
 * Supplies suggestion strings to a list-style view as text rows. getView reuses a recycled row
 * when one is given, keeps its text view in a holder stored as the view tag, and rebinds only the
 * text, layout and padding for each position. The list passed in is kept by reference, so changes
 * to it appear after the next data-set change notice.
 */
package app.keyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.R;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.ThemeConfig;

import java.util.ArrayList;

import photo.adapter.PhotoEmojiTextView;

public class HintSuggestAdapter extends BaseAdapter {

    ArrayList<String> items;
    private LayoutInflater inflater;

    public HintSuggestAdapter(Context con, ArrayList<String> item,
                              int mHeightPixels, int mWidthPixels) {
        items = item;
        this.inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        HintSuggestHolder holder;
        View v = convertView;

        // Theme colour and text size are applied only when a row is first inflated, so a change to
        // ThemeConfig reaches recycled rows only after they are recreated.
        if (v == null) {
            v = inflater.inflate(R.layout.hint_sugg_item, null);
            holder = new HintSuggestHolder();
            holder.label = (PhotoEmojiTextView) v.findViewById(R.id.hint_item);
            holder.label.setTextColor(ThemeConfig.hintTextColor);
            holder.label.setTextSize(ThemeConfig.hintTextSize);
            v.setTag(holder);
        }
        // The holder is read back from the tag on both paths, so a fresh row and a recycled one
        // are bound the same way.
        holder = (HintSuggestHolder) v.getTag();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.label.setLayoutParams(layoutParams);
        // Padding is in raw pixels, 18 on the left and right, with no density scaling.
        holder.label.setPadding(18, 0, 18, 0);
        holder.label.setText(items.get(position));
        // Transparent clears any background a recycled view carried.
        v.setBackgroundColor(Color.TRANSPARENT);
        return v;
    }

    static class HintSuggestHolder {
        protected PhotoEmojiTextView label;
    }

}
