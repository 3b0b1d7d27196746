/*
 * Base activity with Dagger injection that builds its view model once in onCreate, after the
 * superclass call, and keeps it in presenter.
 */
package com.welsanor.frsiplibrary.dagger;

import android.os.Bundle;

import dagger.android.support.DaggerAppCompatActivity;

import androidx.lifecycle.ViewModel;

public abstract class WelsanorActivity<T extends ViewModel> extends DaggerAppCompatActivity {
    public T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    public abstract T createPresenter();
}
