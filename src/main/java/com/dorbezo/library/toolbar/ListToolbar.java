/*
 * Builds a list-screen toolbar whose title field doubles as a search box and whose filter button
 * opens a menu of Filter entries, with all events going to one ToolbarListener. The search button
 * switches to search mode through initSearch, and typed text is reported one second after typing
 * pauses. The back button restores normal mode through bindViews and reports an empty search.
 * setFilterItems builds a checkable menu whose item ids are indices into mFilters. Choosing an
 * entry or calling applyFilter sets that Filter's condition, and getFilterString joins all active
 * conditions with AND for onFilter.
 */
package com.dorbezo.library.toolbar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.dorbezo.library.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class ListToolbar extends FrameLayout implements BaseToolbar {

    private EditText txtTitle;
    private ImageView btnNew, btnSearch, btnFilter, btnSearchBack;
    private PopupMenu mFiltersMenu;
    private ToolbarListener mListener;
    private String mTitle, mSearchHint;
    private int mTitleColor, mButtonColor, mSearchHintColor;
    private boolean mShowNew, mShowSearch, mShowFilter;
    /**
     * Holds the pending debounced search; search back clears it, so a late post cannot follow the
     * empty search.
     */
    private Handler mSearchHandler;
    /**
     * Filters in menu order. A menu item's id is its index here, so the list must not be reordered
     * or shrunk without calling setFilterItems again.
     */
    private List<Filter> mFilters = new ArrayList<>();

    /**
     * Code-only constructor: fields keep Java defaults, so new, search and filter start hidden and
     * the title is empty.
     */
    public ListToolbar(@NonNull Context context) {
        super(context);
        findViews();
        bindViews();
    }

    public ListToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        findViews();

        // Colors default to gray and the three button flags to hidden; the TypedArray is recycled
        // even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ListToolbar, 0, 0);
        try {
            mTitle = typedArray.getString(R.styleable.ListToolbar_listbarTitle);
            mSearchHint = typedArray.getString(R.styleable.ListToolbar_listbarSearchHint);
            mTitleColor = typedArray.getColor(R.styleable.ListToolbar_listbarTitleColor, Color.GRAY);
            mButtonColor = typedArray.getColor(R.styleable.ListToolbar_listbarButtonColor, Color.GRAY);
            mSearchHintColor = typedArray.getColor(R.styleable.ListToolbar_listbarSearchHintColor, Color.GRAY);
            mShowNew = typedArray.getBoolean(R.styleable.ListToolbar_listbarShowNew, false);
            mShowSearch = typedArray.getBoolean(R.styleable.ListToolbar_listbarShowSearch, false);
            mShowFilter = typedArray.getBoolean(R.styleable.ListToolbar_listbarShowFilter, false);
        } finally {
            typedArray.recycle();
        }

        bindViews();
    }

    @Override
    public void setToolbarListener(ToolbarListener listener) {
        this.mListener = listener;
    }

    /**
     * The filter button gets its click handler only later, in createFilterMenu.
     */
    private void findViews() {
        inflate(getContext(), R.layout.layout_list_toolbar, this);

        txtTitle = findViewById(R.id.txtTitle);
        btnNew = findViewById(R.id.btnNew);
        btnSearch = findViewById(R.id.btnSearch);
        btnFilter = findViewById(R.id.btnFilter);
        btnSearchBack = findViewById(R.id.btnSearchBack);

        btnNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onNew();
            }
        });

        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearch();
            }
        });

        btnSearchBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the title and hides the back button before the listener is told the
                // search text is now empty. A search still waiting for its pause is dropped.
                if (mSearchHandler != null) mSearchHandler.removeCallbacksAndMessages(null);
                bindViews();
                if (mListener != null) mListener.onSearch("");
            }
        });

        txtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The field is disabled while bindViews and initSearch set its text, so only text
                // entered in search mode reaches the debounce.
                if (!txtTitle.isEnabled()) return;

                // debounce: only report the search once typing has paused
                if (mSearchHandler != null) mSearchHandler.removeCallbacksAndMessages(null);
                // One second after the last change, the Editable's current text goes to onSearch;
                // each change cancels the previous pending post.
                mSearchHandler = new Handler();
                mSearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) mListener.onSearch(editable.toString());
                    }
                }, 1000);
            }
        });
    }

    /**
     * Restores normal mode: a disabled title showing mTitle, button visibility from the flags, and
     * the search back button hidden.
     */
    private void bindViews() {
        txtTitle.setEnabled(false);
        txtTitle.setText(mTitle);
        txtTitle.setTextColor(mTitleColor);
        txtTitle.setBackground(null);
        txtTitle.setHint("");

        btnNew.setColorFilter(mButtonColor);
        btnNew.setVisibility(mShowNew ? View.VISIBLE : View.GONE);

        btnSearch.setVisibility(mShowSearch ? View.VISIBLE : View.GONE);
        btnSearch.setColorFilter(mButtonColor);

        btnFilter.setVisibility(mShowFilter ? View.VISIBLE : View.GONE);
        // An active filter keeps its yellow mark.
        btnFilter.setColorFilter(Boolean.TRUE.equals(btnFilter.getTag()) ? Color.YELLOW : mButtonColor);

        btnSearchBack.setVisibility(GONE);
        btnSearchBack.setColorFilter(mButtonColor);
    }

    /**
     * Clears the text while the field is still disabled, so no empty search is posted, then shows
     * the hint and accepts input. All other buttons stay hidden until back is pressed.
     */
    private void initSearch() {
        txtTitle.setText("");
        txtTitle.setHint(mSearchHint);
        txtTitle.setHintTextColor(mSearchHintColor);
        txtTitle.setEnabled(true);
        btnNew.setVisibility(GONE);
        btnSearch.setVisibility(GONE);
        btnFilter.setVisibility(GONE);
        btnSearchBack.setVisibility(View.VISIBLE);
    }

    /**
     * A filter definition plus its live selection: condition holds the clause fragment joined by
     * getFilterString, and checked holds the selected item indices of a list filter.
     */
    public static class Filter {
        public static final int FILTER_TYPE_SINGLE = 1;
        public static final int FILTER_TYPE_LIST = 2;
        public static final int FILTER_TYPE_DATE = 3;

        public String name = "";
        public String field = "";
        public String condition = "";
        public int type = FILTER_TYPE_SINGLE;
        public String[] items = new String[0];
        public HashSet<Integer> checked = new HashSet<>();

        public Filter() {
        }

        public Filter(String name, String field, int type) {
            this.name = name;
            this.field = field;
            this.type = type;
        }

        public Filter(String name, String field, int type, String[] items) {
            this.name = name;
            this.field = field;
            this.type = type;
            // A null item array becomes empty, which makes openFilterUi show nothing for a list
            // filter.
            this.items = items == null ? new String[0] : items;
        }

        /**
         * Clears only the selection; name, field, type and items stay.
         */
        public void reset() {
            this.condition = "";
            this.checked = new HashSet<>();
        }
    }

    /**
     * Paints the filter button and records the active state in its tag, which bindViews reads to
     * keep the mark. When clearing, it returns early if any menu item is still checked, leaving
     * tint and tag unchanged, so callers uncheck their own item first. Example: with two filters
     * checked, clearing one leaves the button yellow.
     */
    private void setFiltered(boolean isFiltered) {
        if (isFiltered) {
            btnFilter.setColorFilter(Color.YELLOW);
        } else {
            if (mFiltersMenu != null) {
                // another filter is still active, so keep the current state
                for (int i = 0; i < mFiltersMenu.getMenu().size(); i++) {
                    if (mFiltersMenu.getMenu().getItem(i).isChecked()) {
                        return;
                    }
                }
            }

            btnFilter.setColorFilter(mButtonColor);
        }

        btnFilter.setTag(isFiltered);
    }

    /**
     * Joins the non-empty conditions in list order. Example: conditions status=1 and (type = 'x')
     * give status=1 AND (type = 'x'); with none active the result is empty.
     */
    private String getFilterString() {
        if (mFiltersMenu == null) return "";

        String filterString = "";

        for (int i = 0; i <= mFilters.size() - 1; i++) {
            Filter filter = mFilters.get(i);

            if (filter.condition != null && !filter.condition.isEmpty()) {
                if (filterString.length() > 0) {
                    filterString += " AND ";
                }

                filterString += mFilters.get(i).condition;
            }
        }

        return filterString;
    }

    private void createFilterMenu() {
        // With a null or empty list no menu or click handler is created, and an earlier menu is
        // dropped with its click handler.
        if (mFilters == null || mFilters.size() <= 0) {
            mFiltersMenu = null;
            btnFilter.setOnClickListener(null);
            return;
        }

        // Item ids are list indices and all items share group and order 0, so they keep list
        // order; each is checkable to show whether its filter is active.
        mFiltersMenu = new PopupMenu(getContext(), btnFilter);
        for (int i = 0; i <= mFilters.size() - 1; i++) {
            mFiltersMenu.getMenu().add(0, i, 0, mFilters.get(i).name).setCheckable(true);
        }

        mFiltersMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Filter filter = mFilters.get(menuItem.getItemId());

                switch (filter.type) {
                    case Filter.FILTER_TYPE_SINGLE:
                        // A tap on a checked single filter turns it off and reports the new
                        // combined string; a tap on an unchecked one turns it on through
                        // openFilterUi.
                        if (menuItem.isChecked()) {
                            menuItem.setChecked(false);
                            setFiltered(false);
                            filter.reset();
                            if (mListener != null) mListener.onFilter(getFilterString());
                        } else {
                            openFilterUi(menuItem);
                        }

                        break;

                    case Filter.FILTER_TYPE_LIST:
                        // A checked list filter with no selection is cleared; otherwise the dialog
                        // opens again so the selection can be edited.
                        if (menuItem.isChecked()) {
                            if (filter.checked.isEmpty()) {
                                menuItem.setChecked(false);
                                setFiltered(false);
                                filter.reset();
                                if (mListener != null) mListener.onFilter(getFilterString());
                                return false;
                            }
                        }

                        openFilterUi(menuItem);
                        break;

                    case Filter.FILTER_TYPE_DATE:
                        // A tap on an active date filter clears it; otherwise the range picker
                        // opens.
                        if (menuItem.isChecked()) {
                            menuItem.setChecked(false);
                            setFiltered(false);
                            filter.reset();
                            if (mListener != null) mListener.onFilter(getFilterString());
                        } else {
                            openFilterUi(menuItem);
                        }

                        break;
                }

                return false;
            }
        });

        btnFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu exists whenever this handler is set, since an empty list removes both.
                mFiltersMenu.show();
            }
        });
    }

    /**
     * A single filter turns on at once, while a list or date filter becomes checked only once
     * something is picked.
     */
    private void openFilterUi(MenuItem menuItem) {
        Filter filter = mFilters.get(menuItem.getItemId());

        switch (filter.type) {
            case Filter.FILTER_TYPE_SINGLE:
                // Example: the field starred gives the condition starred=1.
                filter.condition = filter.field + "=1";
                menuItem.setChecked(true);
                setFiltered(true);
                if (mListener != null) mListener.onFilter(getFilterString());
                break;

            case Filter.FILTER_TYPE_LIST:
                if (filter.items == null || filter.items.length <= 0) return;

                // Pre-checks the dialog rows from earlier selections.
                boolean[] checks = new boolean[filter.items.length];

                for (int i = 0; i < filter.items.length; i++) {
                    checks[i] = filter.checked.contains(i);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(filter.name).setMultiChoiceItems(filter.items, checks, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            filter.checked.add(which);
                        } else {
                            filter.condition = "";
                            filter.checked.remove(which);
                        }

                        // Rebuilds the whole condition on every toggle, in item order, joining
                        // equality tests with OR and doubling single quotes. Example: field
                        // status, items Open and It's both checked, gives (status = 'Open' OR
                        // status = 'It''s').
                        String filterString = "";

                        for (int i = 0; i < filter.items.length; i++) {
                            if (filter.checked.contains(i)) {
                                if (filterString.length() > 0) {
                                    filterString += " OR ";
                                }

                                filterString += filter.field + " = '" + String.valueOf(filter.items[i]).replace("'", "''") + "'";
                            }
                        }

                        // With no rows left checked, the condition is empty and both the menu
                        // check and the button mark are cleared. Each toggle reports at once, not
                        // when the dialog closes.
                        isChecked = filterString.length() > 0;

                        filter.condition = isChecked ? "(" + filterString + ")" : "";
                        menuItem.setChecked(isChecked);
                        setFiltered(isChecked);

                        if (mListener != null) mListener.onFilter(getFilterString());
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            case Filter.FILTER_TYPE_DATE:
                // The picker needs an AppCompatActivity's fragment manager; with any other context
                // the tap does nothing.
                if (!(getContext() instanceof AppCompatActivity)) return;

                MaterialDatePicker.Builder<Pair<Long, Long>> materialDatePickerBuilder = MaterialDatePicker.Builder.dateRangePicker();
                materialDatePickerBuilder.setTitleText("");

                final MaterialDatePicker materialDatePicker = materialDatePickerBuilder.build();
                materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(Object selection) {
                        // Without a listener the chosen range is discarded and the filter stays
                        // inactive; cancelling the picker likewise leaves it off.
                        if (mListener == null || !(selection instanceof Pair)) return;

                        Pair pair = (Pair) selection;

                        // Both ends of the range are formatted as yyyy-MM-dd and included by the
                        // >= and <= bounds.
                        // The picker gives each day as its midnight in UTC, so it is read in UTC.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String dateFrom = sdf.format(new Date((Long) pair.first));
                        String dateTo = sdf.format(new Date((Long) pair.second));
                        // Example: the field created gives created >= 'from' AND created <= 'to',
                        // with each end as a yyyy-MM-dd string.
                        filter.condition = filter.field + " >= '" + dateFrom + "' AND " + filter.field + " <= '" + dateTo + "'";

                        menuItem.setChecked(true);
                        setFiltered(true);
                        mListener.onFilter(getFilterString());
                    }
                });

                materialDatePicker.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
        }
    }

    /**
     * Replaces the filter list and rebuilds the menu, so every menu check mark starts cleared; the
     * conditions held in the Filter objects are not reset.
     */
    public final void setFilterItems(List<Filter> filterItems) {
        this.mFilters = filterItems;
        createFilterMenu();
    }

    /**
     * Activates a filter from code as if it were chosen in the menu, then reports the combined
     * string. Does nothing before a menu exists; filterIndex must be a valid index into the filter
     * list.
     */
    public final void applyFilter(int filterIndex, String... values) {
        if (mFiltersMenu == null) return;

        Filter filter = mFilters.get(filterIndex);

        switch (filter.type) {
            case Filter.FILTER_TYPE_SINGLE:
                filter.condition = filter.field + "=1";
                break;

            case Filter.FILTER_TYPE_DATE:
                // A date filter needs at least one value. A single value is used as both bounds,
                // and quotes are doubled as in the list dialog.
                if (values == null || values.length <= 0) return;
                String start, end;
                start = String.valueOf(values[0]).replace("'", "''");
                end = values.length > 1 ? String.valueOf(values[1]).replace("'", "''") : start;
                // There is no break, so the date case runs on to the list case's break and then
                // marks the item active.
                filter.condition = filter.field + " >= '" + start + "' AND " + filter.field + " <= '" + end + "'";

            // A list filter keeps whatever condition and selection it already has.
            case Filter.FILTER_TYPE_LIST:
                break;

            default:
                return;
        }

        mFiltersMenu.getMenu().getItem(filterIndex).setChecked(true);
        setFiltered(true);
        if (mListener != null) mListener.onFilter(getFilterString());
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Stores the title for the next bindViews and shows it now; in search mode the field is
     * enabled, so this text also goes through the debounced search.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        txtTitle.setText(title);
    }
}
