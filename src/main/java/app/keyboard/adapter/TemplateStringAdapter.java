/*
 * Lists stored template phrases, narrows them as the user types, and sends a tapped phrase to the
 * keyboard's input. getView and the counts read the filtered list, which starts as the same list
 * object as the full one. The filter matches against the full list and swaps in a new filtered
 * list when results are published.
 */
package app.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.PhotoSimpleIME;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.R;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.ThemeConfig;

import java.util.ArrayList;
import java.util.Locale;

public class TemplateStringAdapter extends BaseAdapter implements Filterable {

    public TemplateStringFilter filter;
    ArrayList<String> items;
    private ArrayList<String> filtered;
    private LayoutInflater inflater;

    public TemplateStringAdapter(Context con, ArrayList<String> objects) {
        super();
        this.items = objects;
        this.filtered = objects;

        this.inflater = (LayoutInflater) con.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        filter = new TemplateStringFilter();

    }

    @Override
    public String getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TemplateStringHolder holder;
        View v = convertView;

        if (v == null) {
            holder = new TemplateStringHolder();

            v = inflater.inflate(R.layout.templatestring_item_green, null);
            holder.text = (TextView) v.findViewById(R.id.textView1);
            holder.container = (LinearLayout) v.findViewById(R.id.llItem);
            v.setTag(holder);
        } else {
            holder = (TemplateStringHolder) v.getTag();
        }

        // The click handler reads getItem at tap time, so it commits whatever the filtered list
        // holds at this position at that moment.
        holder.text.setText(filtered.get(position));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PhotoSimpleIME.commitText(getItem(position));
            }
        });
        return v;
    }

    class TemplateStringHolder {
        TextView text;
        LinearLayout container;
    }

    private class TemplateStringFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // The prefix is lower-cased in Locale.US and stripped of one leading space, so " He"
            // becomes "he" and matches "Hello" and "help" but not "oh hello". An empty prefix
            // matches every phrase.
            String str = prefix.toString().toLowerCase(Locale.US);
            if (str.startsWith(" "))
                str = str.substring(1, str.length());
            // The cleaned text is also shared through ThemeConfig.searchText. Under the Filter
            // contract, performFiltering runs on a worker thread.
            ThemeConfig.searchText = str;

            FilterResults results = new FilterResults();
            ArrayList<String> list = items;
            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<String>(count);
            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toLowerCase(Locale.US).startsWith(str))
                    nlist.add(filterableString);
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // publishResults runs on the UI thread, so the swap and the notify happen there, and
            // the full list is left as it was.
            filtered = (ArrayList<String>) results.values;

            // When no phrase matches, the keyboard is asked to refresh its suggestions, and the
            // empty list is still shown.
            if(filtered.size() == 0){
                PhotoSimpleIME.instance.refreshSuggestions();
            }
            notifyDataSetChanged();


        }
    }

}
