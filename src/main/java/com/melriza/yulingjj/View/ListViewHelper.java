/*
 * Loads further pages as a list scrolls. The scroll listener notes when the last item is in view.
 * Once scrolling stops there, it calls the load-more action unless isLoading is true or isMore is
 * false. isMore is public, so callers can clear it when no page remains.
 */
package com.melriza.yulingjj.View;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动分页组件
 *
 */
public class ListViewHelper {
    private ListView mListView;
    private boolean isLastRow = false;
    // 是否有下一页
    public boolean isMore = true;
    private boolean isLoading = false;
    private onLoadMoreAction mOnLoadMoreAction;

    public ListViewHelper(ListView list) {
        mListView = list;
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    if (!isLoading && isMore) {
                        // There is no null check here, so setOnLoadMoreAction must be called
                        // before the list can be scrolled to its end.
                        mOnLoadMoreAction.onLoadMoreAction();
                    }
                    // Reset so that a later idle event without new scrolling does not load again.
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with items 15 to 19 visible out of 20, 15 + 5 == 20, so the last
                // row is showing; an empty list never counts.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });
    }

    public ListViewHelper setOnLoadMoreAction(onLoadMoreAction mOnLoadMoreAction) {
        this.mOnLoadMoreAction = mOnLoadMoreAction;
        return this;
    }

    public interface onLoadMoreAction {
        /**
         * 执行请求操作
         */
        void onLoadMoreAction();
    }
}
