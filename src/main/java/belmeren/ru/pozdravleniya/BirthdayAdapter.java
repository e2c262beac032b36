/*
 * List adapter for BirthdayItem rows that keeps the caller's full list and a separate visible
 * copy. applyFilter rebuilds the copy from the full list by a case-insensitive title match.
 * getCount, getItem and getView all read the copy, so the list shows only the filtered rows.
 */
package belmeren.ru.pozdravleniya;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BirthdayAdapter extends ArrayAdapter<BirthdayItem> {
    ArrayList<BirthdayItem> items;
    List<BirthdayItem> allItems;

    boolean filterEnabled;
    protected BirthdayAdapter() {
        super(null, 0);
    }
    public BirthdayAdapter(Activity activity, ArrayList<BirthdayItem> items, boolean filterEnabled) {
        super(activity, R.layout.birthday_item, items);
        this.activity = activity;
        // allItems keeps the caller's list by reference while items gets its own copy, so clearing
        // items in applyFilter leaves the full list intact.
        this.allItems = items;
        this.filterEnabled = filterEnabled;
        this.items = new ArrayList<BirthdayItem>();
        this.items.addAll(items);
    }
    /**
     * textSearch must not be null, because it is lowercased before the flag is checked; with
     * filtering disabled nothing changes. For example, the query "Mom" becomes "mom" and keeps a
     * title "For mom".
     */
    public void applyFilter(String textSearch) {
        String textLower = textSearch.toLowerCase(Locale.getDefault());
        if(filterEnabled ) {
            items.clear();
            // An empty query restores every item.
            if (textLower.length() == 0) {
                items.addAll(allItems);
            } else {
                for (BirthdayItem item : allItems) {
                    if (item.title.toLowerCase(Locale.getDefault()).contains(textLower)) {
                        items.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public BirthdayItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BirthdayViewHolder holder;
        View rowView = convertView;
        // A row is inflated only when there is no view to reuse; the holder stored as its tag
        // saves the findViewById calls when the row is reused.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.birthday_item, null, true);
            holder = new BirthdayViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.itemTitle);
            holder.icon = (ImageView) rowView.findViewById(R.id.itemIcon);
            rowView.setTag(holder);
        } else {
            holder = (BirthdayViewHolder) rowView.getTag();
        }
        holder.title.setText(items.get(position).title);
        // Every row gets the same empty drawable as its icon.
        holder.icon.setImageResource(R.drawable.empty);
        return rowView;
    }

    private static class BirthdayViewHolder {
        TextView title;
        ImageView icon;
    }

    private Activity activity;
}
