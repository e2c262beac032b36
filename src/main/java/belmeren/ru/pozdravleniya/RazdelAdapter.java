/*
 * Shows sections in rows of the razdel_item layout, with an optional title filter. The list passed
 * in is kept as allItems. visibleItems, a separate list filled at construction, is what getCount,
 * getItem and getView read, so filtering changes what the list shows without touching the caller's
 * list. Rows are recycled through a view holder kept in the row tag.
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

public class RazdelAdapter extends ArrayAdapter<RazdelItem> {
    List<RazdelItem> allItems;
    ArrayList<RazdelItem> visibleItems;

    /**
     * When false, filter does nothing and the list filled at construction stays visible.
     */
    boolean filterable = false;
    private final Activity activity;

    public RazdelAdapter(Activity act, List<RazdelItem> arrayList, boolean b) {
        super(act, R.layout.razdel_item, arrayList);
        this.activity = act;
        this.allItems = arrayList;
        this.filterable = b;
        visibleItems = new ArrayList<>();
        visibleItems.addAll(arrayList);
    }

    public void filter(String charText) {
        // Matching ignores case by lowercasing both sides in the default locale. An empty query
        // restores every item; otherwise titles containing the query are kept, so bir keeps
        // Birthday.
        charText = charText.toLowerCase(Locale.getDefault());
        if (filterable) {
            visibleItems.clear();
            if (charText.length() == 0) {
                visibleItems.addAll(this.allItems);
            } else {
                for (RazdelItem wp : allItems) {
                    if (wp.title.toLowerCase(Locale.getDefault()).contains(charText)) {
                        visibleItems.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RazdelItem getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RazdelViewHolder viewHolder;
        if ((view == null)) {

            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.razdel_item, null, true);
            viewHolder = new RazdelViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.itemTitle);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.itemIcon);

            // The count view is found by tag, not id, and is null when the layout lacks it; then
            // the raw title, including any count in parentheses, stays shown.
            viewHolder.countView = (TextView) view.findViewWithTag("itemCount");
            view.setTag(viewHolder);
        } else {
            viewHolder = (RazdelViewHolder) view.getTag();
        }
        viewHolder.titleView.setText(visibleItems.get(position).title);
        if (viewHolder.countView != null) {
            if (!visibleItems.get(position).displayTitle.isEmpty()){
                viewHolder.titleView.setText(visibleItems.get(position).displayTitle);
            }
            viewHolder.countView.setText(visibleItems.get(position).count);
        }
        // A non-empty icon name is resolved to a drawable by name at bind time. An empty one falls
        // back to the empty drawable, which also replaces an icon left by a recycled row.
        if(!visibleItems.get(position).iconName.equals("")) {
            int resID = activity.getResources().getIdentifier(visibleItems.get(position).iconName, "drawable", activity.getPackageName());
            viewHolder.iconView.setImageResource(resID);
        }else{
            viewHolder.iconView.setImageResource(R.drawable.empty);
        }
        return view;
    }

    private static class RazdelViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView countView;
    }
}
