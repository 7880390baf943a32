/*
 * Builds an editor-style toolbar from an inflated layout: a title field plus new, save, delete,
 * attach, starred, archived and back buttons, with each tap forwarded to one ToolbarListener. The
 * constructors fill the visibility flags and colors (from XML attributes when given), then
 * bindViews applies them to the views cached by findViews, so findViews must run first. Starred
 * and archived act as toggles whose state lives in each button's view tag and shows as a yellow or
 * white tint. Edits to the title are reported as a search two seconds after typing stops, but only
 * while the field is enabled.
 */
package com.dorbezo.library.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbezo.library.R;

import java.util.HashMap;

public class DataToolbar extends FrameLayout implements BaseToolbar {

    private EditText txtTitle;
    private ImageView btnNew, btnSave, btnDelete, btnAttach, btnStarred, btnArchived, btnBack;
    private ToolbarListener mListener;
    private String mTitle;
    private int mTitleColor, mButtonColor;
    private boolean mShowNew, mShowSave, mShowDelete, mShowAttach, mShowStarred, mShowArchived;
    /**
     * Handler of the pending search; each text change clears its queue before replacing it, so at
     * most one search post is waiting at a time.
     */
    private Handler mSearchHandler;

    /**
     * Code-only constructor: no attributes are read, so fields keep Java defaults (null title, 0
     * colors, false flags) and bindViews hides every optional button.
     */
    public DataToolbar(@NonNull Context context) {
        super(context);
        findViews();
        bindViews();
    }

    /**
     * XML constructor: the views are found first, attributes then fill the fields, and bindViews
     * applies them; colors default to gray and every button flag to hidden.
     */
    public DataToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        findViews();

        // The TypedArray is recycled in the finally block even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DataToolbar, 0, 0);
        try {
            mTitle = typedArray.getString(R.styleable.DataToolbar_databarTitle);
            mTitleColor = typedArray.getColor(R.styleable.DataToolbar_databarTitleColor, Color.GRAY);
            mButtonColor = typedArray.getColor(R.styleable.DataToolbar_databarButtonColor, Color.GRAY);
            mShowNew = typedArray.getBoolean(R.styleable.DataToolbar_databarShowNew, false);
            mShowSave = typedArray.getBoolean(R.styleable.DataToolbar_databarShowSave, false);
            mShowDelete = typedArray.getBoolean(R.styleable.DataToolbar_databarShowDelete, false);
            mShowAttach = typedArray.getBoolean(R.styleable.DataToolbar_databarShowAttach, false);
            mShowStarred = typedArray.getBoolean(R.styleable.DataToolbar_databarShowStarred, false);
            mShowArchived = typedArray.getBoolean(R.styleable.DataToolbar_databarShowArchived, false);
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
     * Inflates the layout into this view, caches each child and wires its click; it must run
     * before bindViews or any show or set method, all of which use these fields.
     */
    private void findViews() {
        inflate(getContext(), R.layout.layout_data_toolbar, this);

        txtTitle = findViewById(R.id.txtTitle);
        btnNew = findViewById(R.id.btnNew);
        btnSave = findViewById(R.id.btnSave);
        btnDelete = findViewById(R.id.btnDelete);
        btnAttach = findViewById(R.id.btnAttach);
        btnStarred = findViewById(R.id.btnStarred);
        btnArchived = findViewById(R.id.btnArchived);
        btnBack = findViewById(R.id.btnBack);

        btnNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap checks for a listener, so taps made before setToolbarListener are
                // dropped.
                if (mListener != null) mListener.onNew();
            }
        });

        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSave();
            }
        });

        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onDelete();
            }
        });

        btnAttach.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAttach();
            }
        });

        btnStarred.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means the state was never set and reads as off. The tap toggles it,
                // repaints through setStarred, then reports the new state. Example: tag true, a
                // tap gives false, a white tint and onStarred(false).
                boolean checked = btnStarred.getTag() != null && (boolean) btnStarred.getTag();
                checked = !checked;
                setStarred(checked);
                if (mListener != null) mListener.onStarred(checked);
            }
        });

        btnArchived.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as starred, reading and writing the archived button's tag.
                boolean checked = btnArchived.getTag() != null && (boolean) btnArchived.getTag();
                checked = !checked;
                setArchived(checked);
                if (mListener != null) mListener.onArchived(checked);
            }
        });

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBack();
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
                // bindViews disables the field before setting the title, so programmatic text
                // never counts as a search.
                if (!txtTitle.isEnabled()) return;

                // debounce: only report the search once typing has paused
                if (mSearchHandler != null) mSearchHandler.removeCallbacksAndMessages(null);
                // A new Handler on the calling thread's looper. The Editable is read when the
                // Runnable runs, so the text reported is the text at that moment. Example: typing
                // a, then b 300 ms later, cancels the first post and reports ab 2000 ms after b.
                mSearchHandler = new Handler();
                mSearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) mListener.onSearch(editable.toString());
                    }
                }, 2000);
            }
        });
    }

    /**
     * Shows the title read-only, without background or hint. Star and archive tints are reset to
     * the button color, while their tags keep their values.
     */
    private void bindViews() {
        txtTitle.setEnabled(false);
        txtTitle.setText(mTitle);
        txtTitle.setTextColor(mTitleColor);
        txtTitle.setBackground(null);
        txtTitle.setHint("");

        btnNew.setColorFilter(mButtonColor);
        btnNew.setVisibility(mShowNew ? View.VISIBLE : View.GONE);

        btnSave.setVisibility(mShowSave ? View.VISIBLE : View.GONE);
        btnSave.setColorFilter(mButtonColor);

        btnDelete.setVisibility(mShowDelete ? View.VISIBLE : View.GONE);
        btnDelete.setColorFilter(mButtonColor);

        btnAttach.setVisibility(mShowAttach ? View.VISIBLE : View.GONE);
        btnAttach.setColorFilter(mButtonColor);

        btnStarred.setVisibility(mShowStarred ? View.VISIBLE : View.GONE);
        btnStarred.setColorFilter(mButtonColor);

        btnArchived.setVisibility(mShowArchived ? View.VISIBLE : View.GONE);
        btnArchived.setColorFilter(mButtonColor);
    }

    /**
     * Sets the star tint and stores the flag in the tag that the click toggle reads; it does not
     * call the listener.
     */
    public final void setStarred(boolean isStar) {
        if (isStar) {
            btnStarred.setColorFilter(Color.YELLOW);
        } else {
            btnStarred.setColorFilter(Color.WHITE);
        }

        btnStarred.setTag(isStar);
    }

    public final void setArchived(boolean isArchive) {
        if (isArchive) {
            btnArchived.setColorFilter(Color.YELLOW);
        } else {
            btnArchived.setColorFilter(Color.WHITE);
        }

        btnArchived.setTag(isArchive);
    }

    /**
     * Each show method stores its flag, which getButtonState reports, and sets the button to
     * VISIBLE or GONE at once.
     */
    public void showNew(boolean showNew) {
        this.mShowNew = showNew;

        if (mShowNew) {
            btnNew.setVisibility(VISIBLE);
        } else {
            btnNew.setVisibility(GONE);
        }
    }

    public void showSave(boolean showSave) {
        this.mShowSave = showSave;

        if (mShowSave) {
            btnSave.setVisibility(VISIBLE);
        } else {
            btnSave.setVisibility(GONE);
        }
    }

    public void showDelete(boolean showDelete) {
        this.mShowDelete = showDelete;

        if (mShowDelete) {
            btnDelete.setVisibility(VISIBLE);
        } else {
            btnDelete.setVisibility(GONE);
        }
    }

    public void showAttach(boolean showAttach) {
        this.mShowAttach = showAttach;

        if (mShowAttach) {
            btnAttach.setVisibility(VISIBLE);
        } else {
            btnAttach.setVisibility(GONE);
        }
    }

    public void showStarred(boolean showStarred) {
        this.mShowStarred = showStarred;

        if (mShowStarred) {
            btnStarred.setVisibility(VISIBLE);
        } else {
            btnStarred.setVisibility(GONE);
        }
    }

    public void showArchived(boolean showArchived) {
        this.mShowArchived = showArchived;

        if (mShowArchived) {
            btnArchived.setVisibility(VISIBLE);
        } else {
            btnArchived.setVisibility(GONE);
        }
    }

    /**
     * Builds a new map on each call from the six visibility flags. It reports which buttons are
     * shown, not the starred or archived toggle state.
     */
    public HashMap<String, Boolean> getButtonState() {
        HashMap<String, Boolean> buttonStates = new HashMap<>();
        buttonStates.put("new", mShowNew);
        buttonStates.put("save", mShowSave);
        buttonStates.put("delete", mShowDelete);
        buttonStates.put("attach", mShowAttach);
        buttonStates.put("starred", mShowStarred);
        buttonStates.put("archived", mShowArchived);

        return buttonStates;
    }
}
