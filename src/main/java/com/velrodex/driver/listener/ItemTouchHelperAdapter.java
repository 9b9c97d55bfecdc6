/*
 * Reports an item moved between two list positions, returning a boolean.
 */
package com.velrodex.driver.listener;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

}
