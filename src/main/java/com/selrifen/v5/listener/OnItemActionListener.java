/*
 * Callback for a tap on the list item at the given position.
 */
package com.selrifen.v5.listener;

public interface OnItemActionListener {
    void onItemClicked(int position);
}
