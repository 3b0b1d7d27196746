/*
 * Joins ObservableViewModel's observable behaviour with the MvpPresenter role, typed by the view
 * it serves.
 */
package com.welsanor.virtualmeeting.base;

import unnamed.MvpPresenter;
import unnamed.MvpView;

public abstract class BasePresenter<View extends MvpView<? extends MvpPresenter>>
        extends ObservableViewModel
        implements MvpPresenter {
}
