// Stand-in for the MaterialRefreshLayout library (com.cjj), which is not on Maven Central.
// Only the members the app calls.
package com.cjj;

/**
 * Hears a {@link MaterialRefreshLayout}'s pull-down refresh and pull-up load-more.
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
