/*
 * Shows a separate empty view in place of the list whenever the adapter is missing or has no
 * items. The empty view comes either from the emptyView layout attribute, inflated and added to
 * the parent on the first attach, or from setEmptyView. An observer registered on the current
 * adapter reruns the check on data changes, and setAdapter moves that observer from the old
 * adapter to the new one.
 */
package com.dorbezo.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    private View mEmptyView;
    private int mEmptyViewId;

    /**
     * Only these three callbacks recheck: full refreshes, inserts and removals, which are the
     * notifications that change the item count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView, 0, 0);
        try {
            // 0 when the attribute is absent, which turns off inflation on attach.
            mEmptyViewId = a.getResourceId(R.styleable.CustomRecyclerView_emptyView, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inflated on the first attach only; on later attaches the view added then is still in the
        // parent and is reused.
        if (mEmptyViewId != 0 && mEmptyView == null) {
            // Added to this view's parent with this view's layout params so it takes the list's
            // place; the parent must be a ViewGroup for the cast to hold.
            mEmptyView = inflate(getContext(), mEmptyViewId, null);
            ((ViewGroup) getParent()).addView(mEmptyView);
            mEmptyView.setLayoutParams(this.getLayoutParams());
        }
        checkIfEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistered before the swap so the old adapter's changes no longer toggle visibility.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (mEmptyView != null) {
            // A null adapter counts as empty; the two views are shown opposite each other, and
            // with no empty view the list's own visibility is left as it is.
            boolean emptyViewVisible = getAdapter() == null || getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    public void setEmptyView(View view) {
        this.mEmptyView = view;
        checkIfEmpty();
    }
}
