// Stands in for OnFinishLastPage of the onboarding library com.xcode.onboarding; only what the app calls.
package com.xcode.onboarding;

/**
 * Called once the next button is pressed on the last page.
 */
public interface OnFinishLastPage {
    void onNext();
}
