/*
 * Inflates every layout file under src/main/res/layout with the app's AppTheme. Each file name is
 * turned into a layout resource id and inflated into a new FrameLayout. Any failure is rethrown as
 * an AssertionError carrying the layout's name.
 */
package com.evtenor.lawyeroffice;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of src/main/res inflates with the app's theme. */
    @Test
    public void eachLayoutInflatesWithTheTheme() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The path is relative to the working directory, so the test must run from the module
        // directory; File.list returns null if the folder is not found there.
        for (String name : new File("src/main/res/layout").list()) {
            name = name.replace(".xml", "");
            // getIdentifier returns 0 when no layout has that name, and inflating id 0 fails.
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            try {
                assertNotNull(name, LayoutInflater.from(context).inflate(id, new FrameLayout(context), true));
            } catch (RuntimeException e) {
                // Wrapping the failure names the layout that broke, which the exception alone may
                // not show.
                throw new AssertionError(name, e);
            }
        }
    }
}
