/*
 * Callbacks for when a list item view is selected and later cleared.
 */
package com.velrodex.driver.listener;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

}
