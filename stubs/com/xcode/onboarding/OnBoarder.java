// Stands in for OnBoarder of the onboarding library com.xcode.onboarding; only what the app calls.
package com.xcode.onboarding;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Draws the pages one at a time as the given activity's content: image, title, text and a next
 * button. The button on the last page calls onNext instead of moving on.
 */
public class OnBoarder {

    public static void startOnBoarding(final Activity activity, final List<OnBoardingPage> pages,
                                       final OnFinishLastPage onFinishLastPage) {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        final ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final TextView title = new TextView(activity);
        title.setTextSize(22);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, pad, 0, pad / 2);
        root.addView(title);
        final TextView description = new TextView(activity);
        description.setTextSize(16);
        description.setGravity(Gravity.CENTER);
        description.setPadding(0, 0, 0, pad);
        root.addView(description);
        Button next = new Button(activity);
        next.setText("التالي");
        root.addView(next, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final int[] current = {0};
        final Runnable showPage = new Runnable() {
            @Override
            public void run() {
                OnBoardingPage page = pages.get(current[0]);
                image.setImageResource(page.drawable);
                title.setText(page.title);
                description.setText(page.description);
            }
        };
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current[0] < pages.size() - 1) {
                    current[0]++;
                    showPage.run();
                } else {
                    onFinishLastPage.onNext();
                }
            }
        });
        showPage.run();
        activity.setContentView(root);
    }
}
