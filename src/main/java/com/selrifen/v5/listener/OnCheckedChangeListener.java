/*
 * Callback for check-box changes in an inbox list, for one message toggled or all checked or
 * cleared at once, each with the position and the checked messages.
 */
package com.selrifen.v5.listener;

import com.selrifen.v5.model.InboxMessage;

import java.util.ArrayList;

public interface OnCheckedChangeListener {
    void onCheckedChanged(boolean isChecked, int position, ArrayList<InboxMessage> messagesChecked);

    void onCheckOrUncheckAll(boolean isChecked, int position, ArrayList<InboxMessage> messagesChecked);
}
