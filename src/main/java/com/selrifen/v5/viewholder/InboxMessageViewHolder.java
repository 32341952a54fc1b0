/*
 * Binds one inbox message into a RecyclerView row and reports clicks on that row. The adapter
 * calls bindData for each message: the title turns bold while the message is unread, and the check
 * box is ticked when the passed list of checked messages contains it, which relies on InboxMessage
 * equality. A click on the row reaches whatever listener setOnItemActionListener last set.
 */
package com.selrifen.v5.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrifen.v5.R;
import com.selrifen.v5.listener.OnItemActionListener;
import com.selrifen.v5.model.InboxMessage;

import java.util.ArrayList;

/**
 * One inbox row: its check box, and its title in bold while the message is unread.
 */
public class InboxMessageViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkbox;
    private final TextView title;
    private OnItemActionListener listener;

    public InboxMessageViewHolder(View itemView) {
        super(itemView);
        checkbox = itemView.findViewById(R.id.com_gamota_inbox_checkbox);
        title = itemView.findViewById(R.id.com_gamota_inbox_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still gets the
                // click. The position is the row's current adapter position, not the one it had
                // when bound.
                if (listener != null) listener.onItemClicked(getAdapterPosition());
            }
        });
    }

    public void setOnItemActionListener(OnItemActionListener l) {
        listener = l;
    }

    public void bindData(InboxMessage message, ArrayList<InboxMessage> messagesChecked, Context context) {
        title.setText(message.getTitle());
        title.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        checkbox.setChecked(messagesChecked.contains(message));
    }
}
