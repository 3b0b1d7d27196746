/*
 * Abstract FragmentActivity whose creation step only inflates the one-to-one detail page layout.
 */
package com.welsanor.messaging.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.welsanor.messaging.R;

public abstract class FrsipEditContactDetailActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_one_to_one_detail_page);
    }
}
