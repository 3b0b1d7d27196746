/*
 * Gives history screens a shared list setup. Once the activity exists, the views are looked up by
 * the ids each subclass supplies, and the refresh spinner gets its colour. A scroll listener then
 * forwards every scroll to loadMoreOnScroll together with the last scroll state it saw. The view
 * fields stay null until then, so showList and showEmptyState need onActivityCreated to have run
 * first, while setLoading checks for null itself.
 */
package unnamed;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Base of a history list screen: a list with pull-to-refresh, an empty view and paging on scroll.
 * Subclasses give the view ids and load the pages.
 */
public abstract class AlarmHistoryScreen extends Fragment {
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyView;
    /**
     * Starts idle, so scroll callbacks that arrive before any gesture pass SCROLL_STATE_IDLE.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public abstract int getListViewId();

    public abstract int getProgressColorId();

    public abstract int getEmptyViewId();

    public abstract int getRefreshLayoutId();

    /** Called while the list scrolls; loads the next page when the end is reached. */
    public void loadMoreOnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = getView().findViewById(getListViewId());
        refreshLayout = getView().findViewById(getRefreshLayoutId());
        emptyView = getView().findViewById(getEmptyViewId());
        // Takes a colour resource id, not a colour value.
        refreshLayout.setColorSchemeResources(getProgressColorId());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                loadMoreOnScroll(firstVisibleItem, visibleItemCount, totalItemCount, scrollState);
            }
        });
    }

    /**
     * Lets late results check that the fragment is still added and still has a view before they
     * touch the views.
     */
    public boolean isAttached() {
        return isAdded() && getView() != null;
    }

    public void setLoading(boolean loading) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(loading);
        }
    }

    public void showList() {
        listView.setVisibility(android.view.View.VISIBLE);
        emptyView.setVisibility(android.view.View.GONE);
    }

    public void showEmptyState() {
        listView.setVisibility(android.view.View.GONE);
        emptyView.setVisibility(android.view.View.VISIBLE);
    }
}
