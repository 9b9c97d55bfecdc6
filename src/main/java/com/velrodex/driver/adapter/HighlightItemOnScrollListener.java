/*
 * Reports the adapter position of the last visible item to an OnItemHighlightListener after each
 * scroll event. The position is read from a LinearLayoutManager and kept in a field. With any
 * other layout manager, the value stored by an earlier scroll is reported instead, which is 0 if
 * no earlier value was stored.
 */
package com.velrodex.driver.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HighlightItemOnScrollListener extends RecyclerView.OnScrollListener {

    private OnItemHighlightListener highlightListener;

    private int lastVisibleItemPosition;  //记录最后一个可见项的索引

    public HighlightItemOnScrollListener(OnItemHighlightListener highlightListener){
        this.highlightListener = highlightListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager){
            // findLastVisibleItemPosition also counts an item that is only partly on screen, so
            // the reported row may be cut off at the edge.
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // With a null listener the scroll only updates the stored position.
        if (highlightListener != null){
            // NO_POSITION means nothing is visible, for example an empty list; no callback is
            // made then.
            if (lastVisibleItemPosition == RecyclerView.NO_POSITION){
                return;
            }
            highlightListener.onItemHighlight(lastVisibleItemPosition);
        }
    }

    public interface OnItemHighlightListener{
        public void onItemHighlight(int position);
    }
}
