/*
 * Labelled input widget: a Label header above an AutoCompleteTextView, with an optional action
 * button, inside a bordered background. The constructor inflates the children, reads the TextBox
 * attributes and calls bindViews, which resets the text field and then configures it by type: free
 * text with input-type flags, an autocomplete list, a spinner-like drop-down, or a date picker.
 * setItems feeds the drop-down and wraps the caller's item listener so a click also records the
 * chosen id/label pair, and setActions shows the action button with either a direct callback or a
 * popup menu. setType reruns bindViews, so the type can change after construction.
 */
package com.dorbezo.library;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TextBox extends LinearLayout {

    /**
     * Drop-down adapter over id/label pairs that shows each label and, when a row is tapped,
     * copies that label into the text field.
     */
    class ItemAdapter extends ArrayAdapter<Pair<String, String>> {
        private LayoutInflater mInflater = null;

        public ItemAdapter(Context context, ArrayList<Pair<String, String>> list) {
            super(context, 0, list);
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Pair<String, String> item = getItem(position);
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                vh.text1 = convertView.findViewById(android.R.id.text1);
                vh.text1.setText(item.second);
                vh.text1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtTextboxText.setText(item.second);
                    }
                });
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        class ViewHolder {
            public TextView text1;
        }
    }

    // Editor Fields
    private Label lblHeader;
    /**
     * Text field used in every mode; its focus, click handlers, input type and adapter are
     * reconfigured by bindViews and setItems.
     */
    private AutoCompleteTextView txtTextboxText;
    private View btnTextboxAction;

    // Attribute Fields
    private String mLabel;
    private float mLabelTextSize;
    private int mLabelTextColor;
    private int mLabelGravity;
    private String mText;
    private float mTextSize;
    private int mTextColor;
    private int mLines;
    private int mType;

    // Other Fields
    private Pair<String, String> mSelectedItem;
    private PopupMenu.OnMenuItemClickListener mActionListener;
    /**
     * Id/label pairs from the last pair-based setItems call; null after a string-only setItems.
     */
    private ArrayList<Pair<String, String>> mItems;
    /**
     * Caller's item listener, invoked by the setItems wrapper after the selection is recorded.
     */
    private AdapterView.OnItemClickListener mItemListener;

    /**
     * Rounds to the nearest pixel: with density 2, 8.3 dp gives 16.6 + 0.5 = 17.1, truncated to 17
     * px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * Reapplies every stored setting from a clean text-field state, starting with resetTextInput
     * to clear focus, click and input settings left by an earlier type; setType relies on this.
     */
    private void bindViews() {
        // Label Properties
        lblHeader.setText(mLabel);
        if (mLabelTextSize > 0)
            lblHeader.setTextSize(mLabelTextSize);

        // TextBox Properties
        resetTextInput();
        this.post(new Runnable() {
            @Override
            public void run() {
                int startGravity = Gravity.START;
                if (ViewCompat.getLayoutDirection(TextBox.this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    startGravity = Gravity.RIGHT;
                }
                if (ViewCompat.getLayoutDirection(TextBox.this) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                    startGravity = Gravity.LEFT;
                }
                // RTL/LTR Configuration:
                if (mLabelGravity < 0)
                    mLabelGravity = startGravity;
                lblHeader.setGravity(Gravity.CENTER | mLabelGravity);
                // Multi-line boxes align to START, single-line ones to the resolved side, which
                // stays START when the direction is neither RTL nor LTR.
                if (mLines > 1)
                    txtTextboxText.setGravity(Gravity.START);
                else
                    txtTextboxText.setGravity(startGravity);
            }
        });

        lblHeader.setTextColor(mLabelTextColor);

        // A 3-pixel border in the label text colour on the bg_textbox shape; mutate keeps it off
        // other views sharing that drawable's state.
        GradientDrawable shape = (GradientDrawable) getBackground().mutate();
        shape.setStroke(3, mLabelTextColor);
        shape.invalidateSelf();
        setBackground(shape);

        if (mType >= 0)
            txtTextboxText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | mType);

        // Non-negative types were added above as input-type flags on top of text class and
        // multi-line, so the default 1 adds nothing extra since TYPE_CLASS_TEXT is 1; negative
        // values pick the list modes below.
        switch (mType) {
            case -1: // Dynamic list input
                // Suggestions appear after one typed character.
                txtTextboxText.setThreshold(1);
                break;
            case -2: // Spinner
                setupForSpinner();
                break;
            case 16: // Date
                setupForDate();
                break;
        }

        // Attribute values apply after the type setup, so an attribute text replaces the current
        // date written by setupForDate; a size or colour of 0 keeps the layout's value.
        txtTextboxText.setMinLines(mLines);
        txtTextboxText.setEnabled(isEnabled());

        if (mText != null)
            txtTextboxText.setText(mText);
        if (mTextSize > 0)
            txtTextboxText.setTextSize(mTextSize);
        if (mTextColor != 0)
            txtTextboxText.setTextColor(mTextColor);

        // Installs the stored listener directly, in place of the wrapper set by setItems, so after
        // setType clicks no longer update mSelectedItem until setItems runs again.
        txtTextboxText.setOnItemClickListener(mItemListener);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Made non-focusable so a tap reaches the click listener instead of opening the keyboard;
        // a later setType restores focus and removes this listener through resetTextInput.
        txtTextboxText.setFocusable(false);
        txtTextboxText.setFocusableInTouchMode(false);
        txtTextboxText.setOnClickListener(onClickListener);
    }

    public TextBox(Context context) {
        // Without attributes the attribute constructor gives its own defaults.
        this(context, null);
    }

    public TextBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come first: setEnabled below and bindViews both use the child views.
        inflateViews();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextBox, 0, 0);
        try {
            mLabel = a.getString(R.styleable.TextBox_textboxLabelText);
            mLabelTextSize = a.getFloat(R.styleable.TextBox_textboxLabelTextSize, 0);
            mLabelTextColor = a.getColor(R.styleable.TextBox_textboxLabelTextColor, Color.GRAY);
            mLabelGravity = a.getInteger(R.styleable.TextBox_textboxLabelGravity, -1);
            mText = a.getString(R.styleable.TextBox_textboxText);
            mTextSize = a.getFloat(R.styleable.TextBox_textboxTextSize, 0);
            mTextColor = a.getColor(R.styleable.TextBox_textboxTextColor, 0);
            // Defaults: one line and type 1; a label gravity of -1 and a text colour of 0 mean
            // unset.
            mLines = a.getInteger(R.styleable.TextBox_textboxLines, 1);
            mType = a.getInteger(R.styleable.TextBox_textboxType, 1);

            setEnabled(a.getBoolean(R.styleable.TextBox_textboxEnabled, true));
        } finally {
            a.recycle();
        }

        bindViews();
    }

    private final void createActionMenu(String[] items) {
        // Null or empty hides the button; with one item the click calls the listener directly with
        // a null MenuItem, so the listener must accept null.
        if (items == null || items.length <= 0) {
            btnTextboxAction.setVisibility(GONE);
            return;
        }

        btnTextboxAction.setVisibility(VISIBLE);

        if (items.length == 1) {
            btnTextboxAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionListener.onMenuItemClick(null);
                }
            });
            return;
        }

        final PopupMenu popup = new PopupMenu(getContext(), btnTextboxAction);
        // Each menu item id is its index in items, so the listener can tell entries apart by
        // getItemId.
        for (int x = 0; x < items.length; x++)
            popup.getMenu().add(0, x, 0, items[x]);
        popup.setOnMenuItemClickListener(mActionListener);
        btnTextboxAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.show();
            }
        });
    }

    private final void resetTextInput() {
        txtTextboxText.setFocusable(true);
        txtTextboxText.setFocusableInTouchMode(true);
        txtTextboxText.setOnClickListener(null);
        txtTextboxText.setOnFocusChangeListener(null);
        txtTextboxText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    private final void setupForDate() {
        txtTextboxText.setFocusable(false);
        txtTextboxText.setFocusableInTouchMode(false);
        txtTextboxText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelect((TextView) v);
            }
        });
        // Today's date in the default locale, as year-month-day with zero-padded fields, the same
        // shape showDateSelect parses.
        String currDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        txtTextboxText.setText(currDate);
    }

    private final void setupForSpinner() {
        // TYPE_NULL keeps the soft keyboard from opening, so the field acts as a picker while
        // still taking focus.
        txtTextboxText.setInputType(InputType.TYPE_NULL);

        txtTextboxText.setFocusable(true);
        txtTextboxText.setFocusableInTouchMode(true);
        txtTextboxText.setThreshold(0);

        txtTextboxText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only on gaining focus and only once setItems has set an ArrayAdapter;
                // filtering with null clears any earlier typed filter so the full list drops down.
                if (!hasFocus || !(txtTextboxText.getAdapter() instanceof ArrayAdapter))
                    return;
                ArrayAdapter adapter = (ArrayAdapter) txtTextboxText.getAdapter();
                adapter.getFilter().filter(null);
                txtTextboxText.showDropDown();
            }
        });
        // A tap on an already focused field brings no focus change, so the click handler opens the
        // list too.
        txtTextboxText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTextboxText.showDropDown();
            }
        });
    }

    private final void showDateSelect(final TextView text) {
        String dateStr = text.getText().toString();

        int y = 0, m = 0, d = 0;
        // Expects three dash-separated parts; any other shape falls back to the current date.
        String[] dateArr = dateStr.split("-");
        if (dateArr != null && dateArr.length == 3) {
            // The leading "0" lets an empty part parse as 0, and the month is lowered by one
            // because the picker counts months from 0.
            y = Integer.parseInt("0" + dateArr[0]);
            m = Integer.parseInt("0" + dateArr[1]) - 1;
            d = Integer.parseInt("0" + dateArr[2]);
        } else {
            Calendar c = Calendar.getInstance();
            y = c.get(Calendar.YEAR);
            m = c.get(Calendar.MONTH);
            d = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog date = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Back to a 1-based month, then both fields are zero-padded to two digits: month
                // index 2 becomes "03" and day 7 becomes "07".
                monthOfYear++;
                String month = (String.valueOf(monthOfYear).length() < 2 ? "0" : "") + monthOfYear;
                String day = (String.valueOf(dayOfMonth).length() < 2 ? "0" : "") + dayOfMonth;
                text.setText(year + "-" + month + "-" + day);
            }
        }, y, m, d);
        date.setTitle("إختر تاريخ");
        date.show();
    }

    // Inflate the views from XML
    private final void inflateViews() {
        // Configure Layout
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_textbox);
        inflate(getContext(), R.layout.layout_text_box, this);

        // Get Editor Referrences
        lblHeader = findViewById(R.id.lblHeader);
        txtTextboxText = findViewById(R.id.txtTextboxText);
        btnTextboxAction = findViewById(R.id.btnTextboxAction);
    }

    public final void setLabel(String label) {
        lblHeader.setText(label);
    }

    public final String getLabel() {
        return lblHeader.getText().toString();
    }

    public final void setText(String text) {
        txtTextboxText.setText(text);
    }

    public final String getText() {
        return txtTextboxText.getText().toString();
    }

    /**
     * Also enables the text field, since enabling or disabling a layout does not pass down to its
     * children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        txtTextboxText.setEnabled(enabled);
    }

    public final void setType(int type) {
        this.mType = type;
        bindViews();
    }

    public final int getType() {
        return mType;
    }

    /**
     * Null until a drop-down row is clicked or setSelectedItem finds a match.
     */
    public final Pair<String, String> getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Matches on the pair's id; with no items or no match, the selection and the text stay as they
     * were.
     */
    public final void setSelectedItem(String id) {
        if (mItems == null || mItems.size() <= 0)
            return;

        for (Pair<String, String> item : mItems) {
            if (item.first.equals(id)) {
                mSelectedItem = item;
                txtTextboxText.setText(item.second);
                break;
            }
        }
    }

    public final void setItems(ArrayList<Pair<String, String>> items) {
        // Labels are taken in list order, so index x of the string array pairs with index x of
        // mItems.
        String[] sItems = new String[items.size()];
        for (int x = 0; x < items.size(); x++)
            sItems[x] = items.get(x).second;

        setItems(sItems);
        // A shallow copy, so later edits to the caller's list do not change the pairs that clicks
        // are looked up in. Set after setItems(sItems), which drops the pairs of an earlier call.
        mItems = (ArrayList<Pair<String, String>>) items.clone();
    }

    public final void setItems(List<String> items) {
        setItems(items.toArray(new String[items.size()]));
    }

    public final void setItems(String[] items) {
        mItems = null;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items);
        // The listener captures this items array; each call installs a fresh listener and adapter,
        // replacing the previous ones.
        txtTextboxText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without pairs, the selection is built from the shown text, which serves as both
                // id and label. With pairs, position counts in the typed-filtered list, so the
                // pair is found by the shown string itself, the same object as in items.
                if (mItems != null && mItems.size() > 0) {
                    Object shown = txtTextboxText.getAdapter().getItem(position);
                    for (int x = 0; x < items.length; x++)
                        if (items[x] == shown) {
                            mSelectedItem = mItems.get(x);
                            break;
                        }
                } else
                    mSelectedItem = new Pair<String, String>(((TextView) view).getText().toString(),
                            ((TextView) view).getText().toString());
                // Read at click time, so a listener set after setItems still receives clicks.
                if (mItemListener != null)
                    mItemListener.onItemClick(parent, view, position, id);
            }
        });
        txtTextboxText.setAdapter(adapter);
    }

    /**
     * Only stores the listener; it is called through the setItems wrapper, or attached directly on
     * the next bindViews.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mItemListener = listener;
    }

    public final AdapterView.OnItemClickListener getOnItemClickListener() {
        return this.mItemListener;
    }

    public final void setActions(String[] items, PopupMenu.OnMenuItemClickListener listener) {
        // Stored before createActionMenu, whose one-item click handler reads this field when
        // clicked.
        this.mActionListener = listener;
        createActionMenu(items);
    }
}
