/*
 * Adds list-toolbar handling to the base fragment and keeps two filter strings: a static one from
 * the fragment's arguments and one chosen in the toolbar. getFilter joins them with AND for
 * subclasses to query with. A toolbar filter change stores its part and calls onFilter, which by
 * default reloads through loadData.
 */
package com.evtenor.lawyeroffice.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorbezo.library.toolbar.ListToolbar;
import com.dorbezo.library.toolbar.ToolbarListener;

public class BaseListFragment extends BaseFragment {

    private ListToolbar mListToolbar;

    /**
     * Replaced, not appended, on each toolbar filter change; it starts empty, so getFilter never
     * concatenates a null.
     */
    private String mToolbarFilter = "";

    /**
     * Built only by addStaticFilter, which appends and never clears it.
     */
    private String mStaticFilter = "";

    @Override
    public void onStart() {
        super.onStart();

        setPageTitle(null);
    }

    // Once per view, not per start, so the sub title and the static filter are not added again.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null) return;

        addStaticFilter(bundle.getString("STATIC_FILTER", ""));

        if (getToolbar() == null) return;

        String subTitle = bundle.getString("STATIC_SUB_TITLE", "");
        if (!subTitle.isEmpty()) {
            getToolbar().setTitle(getToolbar().getTitle() + " - " + subTitle);
        }
    }

    public void onNew() {
    }

    public void onSearch(String value) {
    }

    /**
     * The filter argument is the combined string from getFilter. The default ignores it and relies
     * on subclasses reading getFilter during the reload.
     */
    public void onFilter(String filter) {
        loadData();
    }

    public final void setToolbar(ListToolbar toolbar) {
        mListToolbar = toolbar;

        // A null toolbar is accepted and leaves no listener, so onNew, onFilter and onSearch are
        // never called from it.
        if (mListToolbar == null) return;

        mListToolbar.setToolbarListener(new ToolbarListener() {
            @Override
            public void onNew() {
                BaseListFragment.this.onNew();
            }

            @Override
            public void onFilter(String filter) {
                mToolbarFilter = filter;
                BaseListFragment.this.onFilter(getFilter());
            }

            @Override
            public void onSearch(String value) {
                BaseListFragment.this.onSearch(value);
            }
        });
    }

    /**
     * Example: adding "a=1" and then "b=2" gives "a=1 AND b=2"; null or empty parts are skipped,
     * so no dangling AND is produced.
     */
    public final void addStaticFilter(String filter) {

        if (filter == null || filter.isEmpty()) return;

        if (mStaticFilter != null && !mStaticFilter.isEmpty()) {
            mStaticFilter += " AND ";
        }

        mStaticFilter += filter;
    }

    /**
     * Reads FILTER_INDEX and FILTER_PARAMETER from the arguments, where a missing index defaults
     * to -1 and means no preset filter. Returns true only when the toolbar was asked to apply one.
     */
    public final boolean applyBundleFilter() {

        Bundle bundle = getArguments();
        if (bundle == null || getToolbar() == null) return false;

        int filterIndex = bundle.getInt("FILTER_INDEX", -1);
        String filterParameter = bundle.getString("FILTER_PARAMETER", "");

        if (filterIndex < 0) return false;

        getToolbar().applyFilter(filterIndex, filterParameter);
        return true;
    }

    public final ListToolbar getToolbar() {
        return mListToolbar;
    }

    /**
     * Example: static "a=1" and toolbar "b=2" give "a=1 AND b=2"; if either part is empty the
     * other comes back alone, and if both are empty the result is an empty string.
     */
    public final String getFilter() {

        String filter = mStaticFilter;

        if (mStaticFilter != null && !mStaticFilter.isEmpty()
                && mToolbarFilter != null && !mToolbarFilter.isEmpty()) {
            filter += " AND ";
        }

        return filter + mToolbarFilter;
    }

    public final String getStaticFilter() {
        return mStaticFilter;
    }

    public final String getToolbarFilter() {
        return mToolbarFilter;
    }
}
