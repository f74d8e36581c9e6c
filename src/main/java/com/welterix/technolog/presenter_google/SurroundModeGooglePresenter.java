/*
 * Google-map surround-mode presenter that only passes its view to the shared surround-mode
 * presenter.
 */
package com.welterix.technolog.presenter_google;

import com.welterix.technolog.super_presenter.SurroundModePresenter;
import com.welterix.technolog.view.SurroundModeView;

public class SurroundModeGooglePresenter extends SurroundModePresenter {
    public SurroundModeGooglePresenter(SurroundModeView view) {
        super(view);
    }
}
