/*
 * Adapts a list of NotifyMessage objects to list rows: each row is one inflated item layout
 * showing title, time and content, and a tap or long press on a row goes to the NotifyItemListener
 * with that row's position and message. The adapter keeps a reference to the caller's list, so
 * remove edits that same list and then redraws, and changes made to the list elsewhere show only
 * after notifyDataSetChanged is called.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the notification list; a tap and a long press on a row go to the listener.
 */
public class NotifyListAdapter extends BaseAdapter {
    private final List<NotifyMessage> items;
    private final NotifyItemListener listener;

    public NotifyListAdapter(List<NotifyMessage> items, NotifyItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void remove(NotifyMessage item) {
        // List.remove matches with equals, which NotifyMessage does not override, so only this
        // same object is removed; a message with the same id read again from NotifyStore does not
        // match.
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NotifyMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message's server id; the demo messages have negative ids, -1 for i =
        // 0, -2 for i = 1 and so on.
        return items.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A recycled row keeps its old content, so all three texts and both listeners are set
        // again below.
        if (convertView == null) {
            // Layout and view ids are looked up by name at run time, so the host app must package
            // resources with these names.
            convertView = LayoutInflater.from(context).inflate(
                    ResourceHelper.getLayoutId(context, "yyh_item_center_msg"), parent, false);
        }
        final NotifyMessage item = items.get(position);
        ((TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_item_msg_title"))).setText(item.title);
        ((TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_item_msg_time"))).setText(item.time);
        ((TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_item_msg_content"))).setText(item.content);
        // A new listener is made for each bind so that it holds this row's current position and
        // item; on a recycled view it replaces the one from the row's previous message.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickLetter(position, item);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClickLetter(position, item, v);
                // Returning true consumes the long press, so the tap listener does not fire as
                // well.
                return true;
            }
        });
        return convertView;
    }

    public interface NotifyItemListener {
        void onClickLetter(int position, NotifyMessage item);

        /**
         * anchor is the row view that was long-pressed.
         */
        void onLongClickLetter(int position, NotifyMessage item, View anchor);
    }
}
