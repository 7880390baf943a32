/*
 * Caption widget: a vertical LinearLayout wrapping one inflated TextView inside a bordered
 * background. The constructor inflates the layout, reads the Label attributes, then applies them
 * in bindViews, whose gravity step is posted to run later because it depends on layout direction.
 * The public setters and getters forward straight to the inner TextView and do not update the
 * stored attribute fields.
 */
package com.dorbezo.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

public class Label extends LinearLayout {

    // Editor Fields
    private TextView txtLabel;

    // Attribute Fields
    private String mLabel;
    private float mLabelTextSize;
    private int mLabelColor;
    private int mLabelTextColor;
    private int mLabelGravity;
    private boolean mEnabled;

    /**
     * Rounds to the nearest pixel: with density 1.5, 3 dp gives 4.5 + 0.5 = 5, truncated to 5 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    private void bindViews() {
        // Label Properties
        txtLabel.setText(mLabel);
        // A size of 0, the default when the attribute is absent, keeps the size from the layout
        // file.
        if (mLabelTextSize > 0)
            txtLabel.setTextSize(mLabelTextSize);

        // Runs on a later turn of the UI thread instead of inside the constructor; if the
        // direction is neither RTL nor LTR, START is kept.
        this.post(new Runnable() {
            @Override
            public void run() {
                int startGravity = Gravity.START;
                if (ViewCompat.getLayoutDirection(Label.this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    startGravity = Gravity.RIGHT;
                }
                if (ViewCompat.getLayoutDirection(Label.this) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                    startGravity = Gravity.LEFT;
                }
                // A negative gravity, the -1 default, means follow the layout direction; once
                // replaced here it stays fixed for later runs.
                if (mLabelGravity < 0)
                    mLabelGravity = startGravity;
                txtLabel.setGravity(Gravity.CENTER | mLabelGravity);
            }
        });

        txtLabel.setTextColor(mLabelTextColor);
        // A colour of 0 (fully transparent) counts as unset and leaves the layout's background;
        // mutate keeps the colour change from reaching other views that share the drawable's
        // state.
        if (mLabelColor != 0) {
            GradientDrawable shape = (GradientDrawable) txtLabel.getBackground().mutate();
            shape.setColor(mLabelColor);
            shape.invalidateSelf();
            txtLabel.setBackground(shape);
        }

        // The bg_textbox background must be a GradientDrawable: it is filled white with a 3-pixel
        // border in the label text colour.
        GradientDrawable shape = (GradientDrawable) getBackground().mutate();
        shape.setColor(Color.WHITE);
        shape.setStroke(3, mLabelTextColor);
        shape.invalidateSelf();
        setBackground(shape);
    }

    // Inflate the views from XML
    private final void inflateViews() {
        // Configure Layout
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_textbox);
        inflate(getContext(), R.layout.layout_label, this);

        // Get Editor Referrences
        txtLabel = findViewById(R.id.txtLabel);
    }

    public Label(Context context) {
        // Without attributes the attribute constructor gives its own defaults.
        this(context, null);
    }

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must come before bindViews, which writes to the txtLabel found here.
        inflateViews();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Label, 0, 0);
        try {
            mLabel = a.getString(R.styleable.Label_labelText);
            mLabelTextSize = a.getFloat(R.styleable.Label_labelTextSize, 0);
            mLabelTextColor = a.getColor(R.styleable.Label_labelTextColor, Color.GRAY);
            mLabelColor = a.getColor(R.styleable.Label_labelColor, 0);
            mLabelGravity = a.getInteger(R.styleable.Label_labelGravity, -1);

            this.mEnabled = a.getBoolean(R.styleable.Label_labelEnabled, true);
        } finally {
            a.recycle();
        }

        bindViews();
    }

    public void setText(String text) {
        txtLabel.setText(text);
    }

    public String getText() {
        return txtLabel.getText().toString();
    }

    public void setTextSize(float textSize) {
        txtLabel.setTextSize(textSize);
    }

    /**
     * Returns pixels, while setTextSize takes scaled pixels, so a value read here and passed back
     * changes the size unless the scale density is 1.
     */
    public float getTextSize() {
        return txtLabel.getTextSize();
    }

    public void setTextColor(int textColor) {
        txtLabel.setTextColor(textColor);
    }

    public float getTextColor() {
        return txtLabel.getCurrentTextColor();
    }
}
