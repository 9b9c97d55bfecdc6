// Stand-in for XRecyclerView: a plain RecyclerView (no header or footer rows, so adapters see their own positions)
// with pull-to-refresh and load-more reported to a LoadingListener. A downward drag begun and ended at the top of
// the list calls onRefresh (until refreshComplete); scrolling until the last row shows calls onLoadMore (until
// loadMoreComplete). Both are on by default.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean downAtTop;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy == 0 is a layout that changed the shown rows, e.g. after scrollToPosition.
                if (dy >= 0 && canScrollVertically(-1) && lastRowShown()) {
                    loadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    private boolean lastRowShown() {
        LayoutManager lm = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        return lm instanceof LinearLayoutManager && adapter != null && adapter.getItemCount() > 0
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == adapter.getItemCount() - 1;
    }

    private void loadMore() {
        if (loadingMoreEnabled && !loadingMore && !refreshing && loadingListener != null) {
            loadingMore = true;
            // Posted: the listener may change the adapter, which a RecyclerView refuses during a scroll or layout.
            post(new Runnable() {
                @Override
                public void run() {
                    if (loadingListener != null) {
                        loadingListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean handled = super.dispatchTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            downAtTop = !canScrollVertically(-1);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && downAtTop && !canScrollVertically(-1)
                && e.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && pullRefreshEnabled && !refreshing && !loadingMore && loadingListener != null) {
            refreshing = true;
            loadingListener.onRefresh();
        }
        return handled;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
