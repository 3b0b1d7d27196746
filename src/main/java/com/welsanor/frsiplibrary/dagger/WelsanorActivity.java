package com.welsanor.frsiplibrary.dagger;

import android.os.Bundle;
import android.os.PersistableBundle;

import dagger.android.support.DaggerAppCompatActivity;

import androidx.lifecycle.ViewModel;

/**
 * The presenter stays null until the two-argument onCreate below runs createPresenter.
 */
public abstract class WelsanorActivity<T extends ViewModel> extends DaggerAppCompatActivity {
    public T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        presenter = createPresenter();
    }

    public abstract T createPresenter();
}
