package app.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.ThemeConfig;

import java.util.ArrayList;

/** One row per font name; the font in use (ThemeConfig.currentFontStyle) is marked in blue. */
public class FontNameAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> items;

    public FontNameAdapter(Context con, ArrayList<String> items) {
        context = con;
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, 0, padding, 0);
        row.setGravity(Gravity.CENTER);
        row.setText(items.get(position));
        boolean current = position == ThemeConfig.currentFontStyle;
        row.setBackgroundColor(current ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0xEE, 0xEE, 0xEE));
        row.setTextColor(current ? Color.WHITE : Color.BLACK);
        return row;
    }
}
