package com.welsanor.messaging.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.messaging.R;

public abstract class FrsipOneToOneDetailPageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Subclasses calling super.onCreate already have this layout set as the content view.
        setContentView(R.layout.activity_one_to_one_detail_page);
    }
}
