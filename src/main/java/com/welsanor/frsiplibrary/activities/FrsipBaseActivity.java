/*
 * Base activity that passes itself to Injector.INSTANCE.inject right after the superclass
 * onCreate, and makes each subclass supply a layout resource id.
 */
package com.welsanor.frsiplibrary.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.Injector;

public abstract class FrsipBaseActivity extends AppCompatActivity {

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.INSTANCE.inject(this);
    }

}
