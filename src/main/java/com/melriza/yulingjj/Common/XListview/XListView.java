package com.melriza.yulingjj.Common.XListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melriza.yulingjj.R;

/**
 * A ListView with "refresh" and "load more".
 * <ul>
 * <li>A header row is always at adapter position 0 (callers use position - 1 for their data).
 * It shows the refresh hint while refreshing is enabled; a tap on it, or pulling the list down
 * past the header and letting go, calls onRefresh.</li>
 * <li>A footer row shows "load more" while loading is enabled; a tap on it, or a scroll that
 * stops with the footer in view, calls onLoadMore.</li>
 * </ul>
 * The caller ends a refresh with stopRefresh() and a load with stopLoadMore(). Refreshing starts
 * enabled and loading disabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Told when the user asks to refresh or to load more. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (dp) the list must be pulled down at the top to refresh. */
    private static final int PULL_REFRESH_DP = 60;

    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;

    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    /**
     * -1 means no press is recorded; it is reset on UP and CANCEL.
     */
    private float mDownY = -1;
    private boolean mReadyToRefresh = false;
    private int mPullThreshold;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The view stays its own scroll listener; the overridden setOnScrollListener below only
        // stores the caller's listener, which gets every event forwarded.
        super.setOnScrollListener(this);
        // Example: 60 dp at density 2.0 gives 120 px, at 1.5 gives 90 px.
        mPullThreshold = (int) (PULL_REFRESH_DP * context.getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated against this list for layout params but not attached, because addHeaderView
        // attaches it.
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        // Not selectable, so a tap on it never reaches the caller's OnItemClickListener.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable either, so taps on the footer row never reach the caller's
        // OnItemClickListener.
        addFooterView(footer, null, false);

        // Initial state: header visible with the normal hint, footer hidden.
        updateHeader();
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /** Shows or hides the refresh row. */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Disabling ends a refresh in progress; enabling never starts one.
            mPullRefreshing = false;
        }
        updateHeader();
    }

    /** Shows or hides the "load more" row. Also ends a load in progress. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Both enabling and disabling clear the loading state.
        mPullLoading = false;
        updateFooter();
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mReadyToRefresh = false;
        updateHeader();
    }

    public void stopLoadMore() {
        mPullLoading = false;
        updateFooter();
    }

    private void startRefresh() {
        if (!mEnablePullRefresh) {
            return;
        }
        mPullRefreshing = true;
        updateHeader();
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A second request while a load runs is ignored until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        updateFooter();
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void updateHeader() {
        mHeaderContent.setVisibility(mEnablePullRefresh ? VISIBLE : GONE);
        mHeaderProgress.setVisibility(mPullRefreshing ? VISIBLE : GONE);
        // The loading hint wins over "ready", which wins over the normal hint.
        if (mPullRefreshing) {
            mHeaderHint.setText(R.string.util_xlistview_header_hint_loading);
        } else if (mReadyToRefresh) {
            mHeaderHint.setText(R.string.util_xlistview_header_hint_ready);
        } else {
            mHeaderHint.setText(R.string.util_xlistview_header_hint_normal);
        }
    }

    private void updateFooter() {
        mFooterContent.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
        mFooterProgress.setVisibility(mPullLoading ? VISIBLE : GONE);
        mFooterHint.setText(mPullLoading
                ? R.string.util_xlistview_footer_hint_loading
                : R.string.util_xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no recorded press starts measuring from its own position.
                if (mDownY < 0) {
                    mDownY = ev.getRawY();
                }
                if (mEnablePullRefresh && !mPullRefreshing && isAtTop()) {
                    // Raw screen y is used so list scrolling does not shift the measure. Example:
                    // press at 300, threshold 120: ready past 420, cleared again when the finger
                    // moves back above it.
                    boolean ready = ev.getRawY() - mDownY > mPullThreshold;
                    // The header is redrawn only when the state flips, not on every move.
                    if (ready != mReadyToRefresh) {
                        mReadyToRefresh = ready;
                        updateHeader();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mDownY = -1;
                // The refresh fires on release, not when the threshold is crossed.
                if (mReadyToRefresh) {
                    mReadyToRefresh = false;
                    startRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops "ready" without refreshing.
                mDownY = -1;
                if (mReadyToRefresh) {
                    mReadyToRefresh = false;
                    updateHeader();
                }
                break;
            default:
                break;
        }
        // Every event still goes to ListView, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        // At top means the first row is not scrolled partly out; an empty list counts as at top.
        return first == null || first.getTop() >= getListPaddingTop();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    /**
     * getCount() includes the header and footer rows. A list of only those two never loads by
     * scrolling; with 10 data rows the count is 12 and position 11 must be visible.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest with the footer row in view loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
        // The caller's listener hears the change after the internal load check.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
