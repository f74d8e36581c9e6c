/*
 * Part of the small replacement for the open-source android-viewflow widget (not served): a view
 * that shows which page of a ViewFlow is on screen. The ViewFlow hands itself over, reports each
 * page switch and each scroll change.
 */
package org.taptwo.android.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);

    void onScrolled(int h, int v, int oldh, int oldv);
}
