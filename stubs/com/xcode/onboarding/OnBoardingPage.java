// Stands in for OnBoardingPage of the onboarding library com.xcode.onboarding; only what the app calls.
package com.xcode.onboarding;

/**
 * One intro page: a drawable resource id, a title and a description.
 */
public class OnBoardingPage {

    final int drawable;
    final String title;
    final String description;

    public OnBoardingPage(int drawable, String title, String description) {
        this.drawable = drawable;
        this.title = title;
        this.description = description;
    }
}
