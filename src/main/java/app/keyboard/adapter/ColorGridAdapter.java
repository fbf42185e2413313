package app.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One solid cell per colour of the array. Cell 0 is the custom-colour cell, shown as "+", whose
 * tap opens the colour picker.
 */
public class ColorGridAdapter extends BaseAdapter {

    Context context;
    int[] colors;

    public ColorGridAdapter(Context con, int[] colors) {
        context = con;
        this.colors = colors;
    }

    @Override
    public Integer getItem(int position) {
        return colors[position];
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        if (position == 0) {
            cell.setText("+");
            cell.setTextSize(22);
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundColor(Color.LTGRAY);
        } else {
            cell.setText("");
            cell.setBackgroundColor(colors[position]);
        }
        return cell;
    }
}
