/*
 * Connects ItemTouchHelper drag gestures to an ItemTouchHelperAdapter and to view holders that
 * implement ItemTouchHelperViewHolder. Vertical drags reach the adapter as source and target
 * adapter positions. Such holders are told when a drag starts and when it is released. Swiping is
 * switched off.
 */
package com.velrodex.driver.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.driver.listener.ItemTouchHelperAdapter;
import com.velrodex.driver.listener.ItemTouchHelperViewHolder;

/**
 * 回调拖动方法
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置拖动/滑动的响应方向
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A swipe flag of 0 means ItemTouchHelper never starts a swipe, so a gesture never reaches
        // the empty onSwiped.
        int dragFlags = ItemTouchHelper.UP|ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags,swipeFlags);
    }

    /**
     * 响应拖动
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place, so it goes on tracking the
        // dragged holder from the target's position.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * 响应滑动
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 改变View的显示
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Any non-idle state counts as selection. With swipes off, that state is dragging.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
            if (viewHolder instanceof ItemTouchHelperViewHolder){
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
            }
        }
    }

    /**
     * 拖拽释放后恢复View
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // clearView runs when the gesture has ended, so onItemClear pairs with the onItemSelected
        // call made when the drag began.
        if (viewHolder instanceof ItemTouchHelperViewHolder){
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
