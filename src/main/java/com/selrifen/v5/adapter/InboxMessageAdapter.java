/*
 * Binds InboxMessage items to a RecyclerView and keeps track of which ones are checked. A separate
 * messagesChecked list is kept in step with each message's checked flag. Checkbox clicks,
 * selectAllCheckBoxes and unSelectAllCheckBoxes update both, then hand the list to the
 * OnCheckedChangeListener. That listener is called without a null check, so it has to be set
 * before any of these run. Item clicks are passed on by giving the OnItemActionListener to each
 * view holder.
 */
package com.selrifen.v5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrifen.v5.R;
import com.selrifen.v5.listener.OnCheckedChangeListener;
import com.selrifen.v5.listener.OnItemActionListener;
import com.selrifen.v5.model.InboxMessage;
import com.selrifen.v5.viewholder.InboxMessageViewHolder;

import java.util.ArrayList;

public class InboxMessageAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * This keeps the caller's list by reference, so removeAll empties the caller's list as well.
     */
    private ArrayList<InboxMessage> inboxMessages;

    OnItemActionListener clickListener;
    OnCheckedChangeListener onCheckedChangeListener;

    /**
     * The same list object goes to the view holders and to the listener, so they see later changes
     * to it.
     */
    private ArrayList<InboxMessage> messagesChecked = new ArrayList<>();

    public InboxMessageAdapter(Context context, ArrayList<InboxMessage> messages) {
        this.mContext = context;
        this.inboxMessages = messages;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.clickListener = onItemActionListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.onCheckedChangeListener = checkedChangeListener;
    }

    public InboxMessage getItem(int position) {
        return inboxMessages.get(position);
    }

    public void selectAllCheckBoxes() {
        // The list is cleared first so that a repeated select-all cannot add duplicates. With
        // three messages, it ends up holding exactly three.
        messagesChecked.clear();

        if (inboxMessages.size() > 0) {
            for (InboxMessage message : inboxMessages) {
                message.setChecked(true);
                messagesChecked.add(message);
            }

            // This is reached only when there are messages. For select-all the position argument
            // is fixed at 1.
            onCheckedChangeListener.onCheckOrUncheckAll(true, 1, messagesChecked);
        }
    }

    public void readMessage(InboxMessage item, RecyclerView rvList, final int position) {
        item.setIs_read(true);

        // The refresh is deferred through post so that it runs after the RecyclerView's current
        // layout pass. RecyclerView rejects change notifications made while it is computing a
        // layout.
        rvList.post(new Runnable() {
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    public void unSelectAllCheckBoxes() {
        if (inboxMessages.size() > 0) {
            for (InboxMessage message : inboxMessages) {
                message.setChecked(false);
                // This removes each message one at a time instead of clearing, and notifies the
                // listener only when the inbox is non-empty.
                messagesChecked.remove(message);
            }

            onCheckedChangeListener.onCheckOrUncheckAll(false, 1, messagesChecked);
        }
    }

    public void removeAll() {
        inboxMessages.clear();
        messagesChecked.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // itemType is the layout resource id returned by getItemViewType, so it is inflated
        // directly.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemType, viewGroup, false);
        return new InboxMessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final InboxMessage item = inboxMessages.get(position);

        InboxMessageViewHolder inboxHolder = (InboxMessageViewHolder) holder;

        inboxHolder.setOnItemActionListener(clickListener);

        inboxHolder.bindData(inboxMessages.get(position), messagesChecked, mContext);

        // The click handler is attached again on every bind and captures this bind's item and
        // position.
        inboxHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked =  ((InboxMessageViewHolder) holder).checkbox.isChecked();

                if (checked) {
                    item.setChecked(true);
                    messagesChecked.add(item);
                } else {
                    item.setChecked(false);
                    messagesChecked.remove(item);
                }

                // This rebinds the row so it shows the new state, then tells the listener.
                notifyItemChanged(position);

                onCheckedChangeListener.onCheckedChanged(checked, position, messagesChecked);
            }
        });
    }

    @Override
    public int getItemCount() {

        return inboxMessages.size() > 0 ? inboxMessages.size() : 0;
    }

    @Override
    public int getItemViewType(final int position) {
        // There is one view type, and the layout id doubles as that type for onCreateViewHolder.
        return R.layout.com_gamota_inbox_message_item;
    }
}
