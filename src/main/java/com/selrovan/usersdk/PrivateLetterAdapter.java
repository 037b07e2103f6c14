/*
 * Adapts a list of PrivateLetter objects to rows of the same item layout the notification list
 * uses, and adds read-state styling: a letter counts as unread whenever its readState is not 1.
 * Each bind sets the title, time, content, title weight, unread marker and both listeners again,
 * so a recycled row keeps nothing from its last letter. The adapter keeps the caller's list, so
 * remove edits it in place and redraws, and a changed readState shows only after the next redraw.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the private letter list; an unread letter has a red dot and a bold title. A tap and a
 * long press on a row go to the listener.
 */
public class PrivateLetterAdapter extends BaseAdapter {
    private final List<PrivateLetter> letters;
    private final PrivateLetterListener listener;

    public PrivateLetterAdapter(List<PrivateLetter> letters, PrivateLetterListener listener) {
        this.letters = letters;
        this.listener = listener;
    }

    public void remove(PrivateLetter letter) {
        // Matches by identity, since PrivateLetter, like NotifyMessage, does not override equals.
        letters.remove(letter);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public PrivateLetter getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the server's letter id.
        return letters.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceHelper.getLayoutId(context, "yyh_item_center_msg"), parent, false);
        }
        final PrivateLetter letter = letters.get(position);
        // Any value other than 1, including 0 for a letter whose readState was never set, counts
        // as unread.
        boolean unread = letter.readState != 1;
        TextView title = (TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_item_msg_title"));
        title.setText(letter.title);
        // A null typeface with a style keeps the default font family and only switches bold on or
        // off. NORMAL has to be set for read letters because the row may be recycled from an
        // unread one.
        title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_item_msg_time"))).setText(letter.time);
        ((TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_item_msg_content"))).setText(letter.content);
        // GONE, unlike INVISIBLE, also frees the marker's space for read letters; the item layout
        // must contain this view.
        convertView.findViewById(ResourceHelper.getId(context, "yyh_item_msg_unread"))
                .setVisibility(unread ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickPrivateLetter(position, letter);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClickPrivateLetter(position, letter, v);
                // Returning true consumes the long press, so the tap listener does not fire as
                // well.
                return true;
            }
        });
        return convertView;
    }

    public interface PrivateLetterListener {
        void onClickPrivateLetter(int position, PrivateLetter letter);

        /**
         * parent is the row view that was pressed, not the list.
         */
        void onLongClickPrivateLetter(int position, PrivateLetter letter, View parent);
    }
}
