package com.gc.materialdesign.views;

import android.view.View;
import android.widget.AdapterView;

/** Stand-in for the list dialog library's item listener (see ListDialog). */
public interface OnListItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
