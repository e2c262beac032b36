/*
 * Card-style list adapter for Template objects, with a name filter and remote thumbnails.
 * applyFilter rebuilds a visible copy from the caller's full list by a case-insensitive substring
 * match on name. getCount, getItem and getView read only that copy. Each row shows the name and
 * loads the thumb with Picasso, with the empty drawable shown until the image arrives.
 */
package belmeren.ru.pozdravleniya;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RazdelCardAdapter extends ArrayAdapter<Template> {
    ArrayList<Template> items;
    List<Template> allItems;

    /**
     * When false, applyFilter leaves the visible rows unchanged.
     */
    boolean filterEnabled = false;
    /**
     * items is a separate copy. applyFilter can then clear it without losing allItems, which is
     * the caller's list.
     */
    public RazdelCardAdapter(Activity activity,
                             ArrayList<Template> items, boolean filterEnabled) {
        super(activity, R.layout.razdel_item, items);
        this.activity = activity;
        this.allItems = items;
        this.filterEnabled = filterEnabled;
        this.items = new ArrayList<Template>();
        this.items.addAll(items);
    }

    /**
     * textSearch must not be null, because it is lowercased before the flag check. For example,
     * "Card" becomes "card" and keeps a Template named "Birthday card".
     */
    public void applyFilter(String textSearch) {
        String textLower = textSearch.toLowerCase(Locale.getDefault());
        if(filterEnabled ) {
            items.clear();
            // An empty query shows every template again.
            if (textLower.length() == 0) {
                items.addAll(allItems);
            } else {
                for (Template item : allItems) {
                    if (item.name.toLowerCase(Locale.getDefault()).contains(textLower)) {
                        items.add(item);
                    }
                }
            }
            // Tells the attached list to redraw from the rebuilt copy.
            notifyDataSetChanged();
        }
    }

    @Override
    public Template getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        View rowView = convertView;
        // Rows are inflated from razdel_card_item only when no view can be reused; the holder
        // stored as the tag avoids repeated lookups.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.razdel_card_item, null, true);
            holder = new CardViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.itemTitle);
            holder.icon = (ImageView) rowView.findViewById(R.id.itemIcon);
            rowView.setTag(holder);
        } else {
            holder = (CardViewHolder) rowView.getTag();
        }

        holder.title.setText(items.get(position).name);

        // Picasso shows the empty placeholder until the thumb loads. Without a thumb, the empty
        // drawable is set directly so a reused row drops its previous image.
        if( items.get(position).thumb != null ) {
            RequestCreator request = Picasso.with(rowView.getContext()).load(items.get(position).thumb);
            request.placeholder(R.drawable.empty);
            request.into(holder.icon);
        }else{
            holder.icon.setImageResource(R.drawable.empty);
        }
        return rowView;
    }

    private static class CardViewHolder {
        TextView title;
        ImageView icon;
    }

    /**
     * Supplies the layout inflater for new rows.
     */
    private final Activity activity;
}
