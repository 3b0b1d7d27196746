package com.welsanor.frsiplibrary.dagger;

import android.os.Bundle;
import android.os.PersistableBundle;

import dagger.android.support.DaggerAppCompatActivity;

import unnamed.ViewModelBase;

public abstract class WelsanorActivity<T extends ViewModelBase> extends DaggerAppCompatActivity {
    public T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        presenter = createPresenter();
    }

    public abstract T createPresenter();
}
