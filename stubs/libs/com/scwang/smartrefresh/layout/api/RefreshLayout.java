// Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout: the layout handed to the refresh and
// load-more listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
