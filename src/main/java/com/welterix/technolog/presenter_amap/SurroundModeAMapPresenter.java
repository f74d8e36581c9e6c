/*
 * Adds nothing to SurroundModePresenter; it only passes the view to the superclass constructor, so
 * every behaviour is inherited.
 */
package com.welterix.technolog.presenter_amap;

import com.welterix.technolog.super_presenter.SurroundModePresenter;
import com.welterix.technolog.view.SurroundModeView;

public class SurroundModeAMapPresenter extends SurroundModePresenter {

    public SurroundModeAMapPresenter(SurroundModeView mSurroundModeView) {
        super(mSurroundModeView);
    }
}
