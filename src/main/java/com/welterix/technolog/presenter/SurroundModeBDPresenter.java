/*
 * Adds nothing to SurroundModePresenter; it only passes the view to the inherited constructor.
 */
package com.welterix.technolog.presenter;

import com.welterix.technolog.super_presenter.SurroundModePresenter;
import com.welterix.technolog.view.SurroundModeView;

public class SurroundModeBDPresenter extends SurroundModePresenter {

	public SurroundModeBDPresenter(SurroundModeView surroundModeView) {
		super(surroundModeView);
	}
}
