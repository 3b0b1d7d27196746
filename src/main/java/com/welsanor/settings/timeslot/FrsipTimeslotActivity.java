/*
 * Hosts the timeslot list fragment that a subclass creates. Both opening an existing timeslot and
 * adding one go through openEditor, which starts the subclass's editor activity.
 */
package com.welsanor.settings.timeslot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity;

import welsanor.com.root.R;

/**
 * The list of timeslots (the fragment of {@link #createFragment()}); a timeslot opens in the editor, the add
 * button opens it for a new one.
 */
public abstract class FrsipTimeslotActivity extends FrsipBaseActivity {

    public abstract Class<? extends FrsipTimeslotEditorActivity> getEditorClass();

    public abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme may have no action bar, so the up arrow is set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_timeslot);
        findViewById(R.id.fabAddTimeSlot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(null);
            }
        });
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so a second copy never stacks up.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, createFragment())
                    .commit();
        }
    }

    public final void openEditor(String timeslotId) {
        Intent intent = new Intent(this, getEditorClass());
        // A null or empty id starts the editor with no id extra; the add button passes null for a
        // new timeslot.
        if (timeslotId != null && !timeslotId.isEmpty()) {
            intent.putExtra("com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity.TIMESLOT_ID", timeslotId);
        }
        startActivity(intent);
    }
}
