/*
 * Binds a list of Pozdrav entries to rows of the pozdrav_item layout, showing text, author and SMS
 * count plus five action icons. One shared click listener serves every icon. On each bind, getView
 * stores the row position on each icon, both as its plain tag and under the itemIconSendSMS key,
 * so the listener can tell which entry was tapped. Rows are recycled through a view holder kept in
 * the row's tag. The like icon is redrawn from the hosting PozdravsActivity's liked state on every
 * bind.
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

public class PozdravAdapter extends ArrayAdapter<Pozdrav> {
    private final Activity activity;
    /**
     * The same list object that the superclass holds, so getView reads the entries that
     * ArrayAdapter counts.
     */
    ArrayList<Pozdrav> items;
    private View.OnClickListener clickListener;

    public PozdravAdapter(Activity act, ArrayList<Pozdrav> arrayList, View.OnClickListener listenerClickPressed) {
        super(act, R.layout.pozdrav_item, arrayList);
        activity = act;
        items = arrayList;
        clickListener = listenerClickPressed;

    }
    @Override
    public boolean isEnabled(int position) {
        // Returning false keeps every row from being clicked or selected as a whole; taps reach
        // the code only through the icons' listener.
        return false;
    }
    private void attachClickListener(View v) {
        v.setOnClickListener(clickListener);
    }
    private void setPositionTag(View view, int position) {
        // Stores the position under a view-id key, a slot separate from the plain tag that setTag
        // fills, so afterwards both slots hold the position.
        view.setTag(R.id.itemIconSendSMS, Integer.valueOf(position));
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PozdravViewHolder viewHolder;
        // A row is inflated only when the list offers no recycled view; the holder caches the
        // child lookups, so findViewById runs once per row view.
        if ((view == null)) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.pozdrav_item,  parent, false);
            viewHolder = new PozdravViewHolder();
            viewHolder.title = (TextView)view.findViewById(R.id.itemText);
            viewHolder.countText = (TextView)view.findViewById(R.id.sms_count);
            viewHolder.subtitle = (TextView)view.findViewById(R.id.itemA);
            viewHolder.smsIcon = (ImageView) view.findViewById(R.id.itemIconSendSMS);
            viewHolder.smsIcon.setTag(Integer.valueOf(position));
            viewHolder.shareIcon = (ImageView) view.findViewById(R.id.itemIconShare);
            viewHolder.shareIcon.setTag(Integer.valueOf(position));
            viewHolder.cardIcon = (ImageView) view.findViewById(R.id.itemIconCard);
            viewHolder.cardIcon.setTag(Integer.valueOf(position));
            viewHolder.likeIcon = (ImageView) view.findViewById(R.id.itemIconLike);
            viewHolder.likeIcon.setTag(Integer.valueOf(position));
            viewHolder.copyIcon = (ImageView) view.findViewById(R.id.itemIconCopy);
            viewHolder.copyIcon.setTag(Integer.valueOf(position));
            view.setTag(viewHolder);
        } else {
            viewHolder = (PozdravViewHolder) view.getTag();
        }
        viewHolder.title.setText(items.get(position).text);
        viewHolder.subtitle.setText(items.get(position).author);
        viewHolder.countText.setText(items.get(position).smsCount);
        // Listener and position tags are reset on every bind because a recycled row still carries
        // the position it showed before; without this, a tap would act on the wrong entry.
        attachClickListener(viewHolder.copyIcon);
        setPositionTag(viewHolder.copyIcon, position);
        viewHolder.copyIcon.bringToFront();
        viewHolder.copyIcon.setTag(Integer.valueOf(position));
        attachClickListener(viewHolder.likeIcon);
        setPositionTag(viewHolder.likeIcon, position);
        viewHolder.likeIcon.bringToFront();
        viewHolder.likeIcon.setTag(Integer.valueOf(position));
        attachClickListener(viewHolder.smsIcon);
        setPositionTag(viewHolder.smsIcon, position);
        viewHolder.smsIcon.bringToFront();
        viewHolder.smsIcon.setTag(Integer.valueOf(position));
        attachClickListener(viewHolder.shareIcon);
        setPositionTag(viewHolder.shareIcon, position);
        viewHolder.shareIcon.bringToFront();
        viewHolder.shareIcon.setTag(Integer.valueOf(position));
        attachClickListener(viewHolder.cardIcon);
        setPositionTag(viewHolder.cardIcon, position);
        viewHolder.cardIcon.bringToFront();
        viewHolder.cardIcon.setTag(Integer.valueOf(position));
        // The cast requires the adapter to be built with a PozdravsActivity. Both branches set an
        // image, so a recycled row never keeps the previous entry's like state.
        if(((PozdravsActivity)activity).isLiked(items.get(position).id))
        {
            viewHolder.likeIcon.setImageResource(R.drawable.star1);
        }
    else
    {
        viewHolder.likeIcon.setImageResource(R.drawable.heart301);
    }
        return view;
    }
 
    private static class PozdravViewHolder {
    ImageView shareIcon,copyIcon,cardIcon,smsIcon,likeIcon;
        TextView title,countText,subtitle;
    }
}
