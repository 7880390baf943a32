/*
 * Combines a coloured header title, a count badge, an empty-text label and a horizontally
 * scrolling RecyclerView from one inflated layout. Both constructors inflate and find the child
 * views. The XML constructor then reads styled attributes into fields and applies them in
 * bindViews. The badge shows the adapter's item count only when setAdapter receives a non-empty
 * adapter while the badge option is on.
 */
package com.dorbezo.library.recyclerwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbezo.library.R;

public class RecyclerWidget extends FrameLayout
{
    private RecyclerView recycler;
    private TextView txtBadge;
    private TextView txtTitle;
    private TextView txtEmpty;
    private String mTitle;
    private String mEmptyText;
    private int mTitleColor;
    private int mTitleGravity;
    private int mTitleDrawable;
    private boolean mShowBadge;
    private int mBadgeColor;
    private int mBadgeTextColor;

    /**
     * This constructor skips bindViews, so title, empty text and colours stay as the layout
     * defines them.
     */
    public RecyclerWidget(Context context)
    {
        super(context);
        findViews();
    }

    public RecyclerWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        findViews();
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RecyclerWidget, 0, 0);
        try
        {
            mTitle = a.getString(R.styleable.RecyclerWidget_recyclerwidgetTitle);
            mEmptyText = a.getString(R.styleable.RecyclerWidget_recyclerwidgetEmptyText);
            // mTitleColor tints the header background in bindViews, not the title text, and is
            // gray when unset.
            mTitleColor = a.getColor(R.styleable.RecyclerWidget_recyclerwidgetTitleColor, Color.GRAY);
            mTitleGravity = a.getColor(R.styleable.RecyclerWidget_recyclerwidgetTitleGravity, Gravity.NO_GRAVITY);
            mTitleDrawable = a.getColor(R.styleable.RecyclerWidget_recyclerwidgetTitleDrawable, 0);
            mShowBadge = a.getBoolean(R.styleable.RecyclerWidget_recyclerwidgetShowBadge, false);
            // A colour of 0 means unset: bindViews and the setters skip it and keep the layout's
            // badge colours, so a fully transparent 0 cannot be applied.
            mBadgeColor = a.getColor(R.styleable.RecyclerWidget_recyclerwidgetBadgeColor, 0);
            mBadgeTextColor = a.getColor(R.styleable.RecyclerWidget_recyclerwidgetBadgeTextColor, 0);
        }
        finally
        {
            // release the TypedArray so that it can be reused.
            a.recycle();
        }
        bindViews();
    }

    private void findViews()
    {
        // Passing this as the root attaches the layout's views as children of this FrameLayout.
        inflate(getContext(), R.layout.layout_recycler_widget, this);

        txtBadge = findViewById(R.id.txtBadge);
        txtTitle = findViewById(R.id.txtTitle);
        txtEmpty = findViewById(R.id.txtEmpty);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void bindViews()
    {
        txtTitle.setText(mTitle);
        // Gravity.NO_GRAVITY is 0, so an unset value centres the title. 1 and 2 align it left or
        // right, centred vertically, and any other value keeps the layout's gravity.
        switch (mTitleGravity)
        {
            case 0:
                txtTitle.setGravity(Gravity.CENTER);
                break;
            case 1:
                txtTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                txtTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;

        }

        txtEmpty.setText(mEmptyText);

        // mutate gives this view its own drawable, so recolouring does not change other views that
        // share the resource; the cast requires the header background to be a GradientDrawable.
        GradientDrawable newDrawable = (GradientDrawable) findViewById(R.id.layoutHeader).getBackground().mutate();
        newDrawable.setColor(mTitleColor);
        newDrawable.invalidateSelf();
        findViewById(R.id.layoutHeader).setBackground(newDrawable);

        if (mBadgeTextColor != 0)
            setBadgeTextColor(mBadgeTextColor);

        if (mBadgeColor != 0)
            setBadgeColor(mBadgeColor);

        // The badge stays hidden until setAdapter, even if the badge option is on.
        txtBadge.setVisibility(GONE);
    }

    public final void setAdapter(RecyclerView.Adapter adapter)
    {
        recycler.setAdapter(adapter);
        // The count is read once here: 5 items show '5', while null or 0 items hide the badge and
        // reset it to '0'. Later adapter changes do not update it.
        if (getShowBadge() && adapter != null && adapter.getItemCount() > 0)
        {
            txtBadge.setVisibility(VISIBLE);
            txtBadge.setText(adapter.getItemCount() + "");
        }
        else
        {
            txtBadge.setVisibility(GONE);
            txtBadge.setText("0");
        }
    }

    public final RecyclerView getRecycler()
    {
        return recycler;
    }

    public final void setShowBadge(boolean showBadge)
    {
        mShowBadge = showBadge;
        // Only visibility changes; the count text is refreshed by setAdapter alone.
        if (showBadge) txtBadge.setVisibility(VISIBLE);
        else txtBadge.setVisibility(GONE);
    }

    public final boolean getShowBadge()
    {
        return mShowBadge;
    }

    public final void setBadgeColor(int badgeColor)
    {
        mBadgeColor = badgeColor;
        if (mBadgeColor != 0)
        {
            // mutate keeps the colour change on this badge's own drawable.
            GradientDrawable newDrawable = (GradientDrawable) txtBadge.getBackground().mutate();
            newDrawable.setColor(mBadgeColor);
            newDrawable.invalidateSelf();
            txtBadge.setBackground(newDrawable);
        }
    }

    public final void setBadgeTextColor(int badgeTextColor)
    {
        mBadgeTextColor = badgeTextColor;
        if (mBadgeTextColor != 0)
        {
            txtBadge.setTextColor(mBadgeTextColor);
        }
    }
}
