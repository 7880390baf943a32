package com.dorbezo.library;

import static org.robolectric.Shadows.shadowOf;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

/** What the library tests share: a themed activity, XML-like attributes and popup menu clicks. */
public final class LibTestSupport {

    public static AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Pairs of attribute id and value, as a layout would give them. */
    public static AttributeSet attrs(Object... pairs) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2)
            builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        return builder.build();
    }

    /** Clicks an item of the popup menu shown last. */
    public static void clickPopupItem(int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        findList(content).performItemClick(null, position, position);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        return null;
    }
}
