package com.gc.materialdesign.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the material list dialog: a title and a row per item; a tap hands the row's
 * position to the OnListItemClickListener.
 */
public class ListDialog extends Dialog {

    private final TextView titleView;
    private OnListItemClickListener itemListener;

    public ListDialog(Context context, String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    itemListener.onItemClick(parent, view, position, id);
                }
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        root.addView(list);
        setContentView(root);
    }

    /** The title. */
    public ListDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    /** The title's colour. */
    public ListDialog titleTextColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /** The library's typeface name for the title; the stand-in keeps the system font. */
    public ListDialog h(String typeface) {
        return this;
    }

    /** The library's typeface name for the rows; the stand-in keeps the system font. */
    public ListDialog c(String typeface) {
        return this;
    }

    public void setOnItemClickListener(OnListItemClickListener listener) {
        itemListener = listener;
    }
}
