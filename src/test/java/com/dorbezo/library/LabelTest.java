/*
 * Checks that a Label created in code, without layout attributes, still gets gray text, so text
 * set on it stays visible.
 */
package com.dorbezo.library;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelTest {

    @Test
    public void aLabelBuiltInCodeHasVisibleText() {
        Label label = new Label(LibTestSupport.activity());
        label.setText("الاسم");
        assertEquals(Color.GRAY, (int) label.getTextColor());
    }
}
