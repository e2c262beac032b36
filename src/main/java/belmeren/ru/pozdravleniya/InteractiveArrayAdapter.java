/*
 * Binds each Model to a razdel_item row, showing its name as the title and looking up its pic
 * string by name as a drawable resource each time the row is displayed.
 */
package belmeren.ru.pozdravleniya;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the older catalogue: the entry's name, and its pic drawable when it names one.
 */
public class InteractiveArrayAdapter extends ArrayAdapter<Model> {
    private final Activity activity;

    public InteractiveArrayAdapter(Activity activity, List<Model> list) {
        super(activity, R.layout.razdel_item, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; only a null view inflates a new one.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.razdel_item, null, true);
        }
        Model model = getItem(position);
        ((TextView) view.findViewById(R.id.itemTitle)).setText(model.getName());
        // getIdentifier returns 0 when no drawable has that name, so such rows show the empty
        // drawable instead.
        int resID = activity.getResources().getIdentifier(model.getPic(), "drawable", activity.getPackageName());
        ((ImageView) view.findViewById(R.id.itemIcon)).setImageResource(resID != 0 ? resID : R.drawable.empty);
        return view;
    }
}
