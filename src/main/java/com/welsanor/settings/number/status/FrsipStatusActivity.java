/*
 * Hosts a two-tab screen of numbering plans, where each tab shows the step list of one page index
 * of every Status. Subclasses supply the colours, the fragment, the editor activity and the step
 * dialogs. The pager adapter pairs each page's fragment with a StatusPresenter and keeps both
 * presenters. Presenters call back through StatusHost to open the editor or a step dialog, and the
 * dialog calls replaceStep, addStep or delete. Those edit the steps of the plan held in
 * numberingPlan, save it through statusManager and restart both presenters.
 */
package com.welsanor.settings.number.status;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import welsanor.com.root.R;
import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import unnamed.AccountManager2;
import unnamed.DialStep;
import unnamed.CallSettingsManager;
import androidx.core.content.ContextCompat;
import unnamed.HangupStep;
import unnamed.Status;
import unnamed.RequestScheduler;
import unnamed.Step;
import unnamed.StepDialogFragment;
import unnamed.StepDialogPresenter;
import unnamed.VoicemailStep;

public abstract class FrsipStatusActivity extends FrsipBaseActivity implements StatusPresenter.StatusHost, StepDialogPresenter.Listener {
    /**
     * Shared with every page presenter and every step dialog, so all of them read and save through
     * the same manager.
     */
    public AccountManager2 statusManager;

    public FloatingActionButton addButton;
    public ViewPager viewPager;
    public StatusPagerAdapter pagerAdapter;

    /**
     * Filled in by the pager adapter's getItem; saveAndRefresh starts both, so both pages must
     * have been created before a save succeeds.
     */
    public StatusPresenter firstPresenter;
    public StatusPresenter secondPresenter;

    /**
     * Plan chosen by the last onEditStep or onAddStep; replaceStep, addStep and delete change this
     * plan and do nothing while it is null.
     */
    public Status numberingPlan;

    public abstract boolean isMultiPlan();

    public abstract int getPlanType();

    public abstract Class<? extends FrsipStatusEditorActivity> getEditorClass();

    public abstract Fragment createFragment();

    public abstract int getFabBackgroundColor();

    public abstract int getFabRippleColor();

    public abstract int getFabIconColor();

    public abstract int getTabBackgroundColor();

    public abstract int getTabUnselectedColor();

    public abstract int getTabSelectedColor();

    public abstract int getTabIndicatorColor();

    public abstract StepDialogFragment createStatusDialog(boolean create);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_v2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The manager is built for the subclass's plan mode and plan type.
        statusManager = AccountManager2.getInstance(this, CallSettingsManager.Companion.create(this, isMultiPlan(), getPlanType()));

        addButton = (FloatingActionButton) findViewById(R.id.fabAddStatus);
        // Colour resource id where 0 falls back to black; the ripple and icon colours get no such
        // fallback and are passed on as they are.
        int color = getFabBackgroundColor() == 0 ? android.R.color.black : getFabBackgroundColor();

        addButton.setBackgroundTintList(ColorStateList.valueOf(
                ContextCompat.getColor(this, color)));
        addButton.setRippleColor(ContextCompat.getColor(this, getFabRippleColor()));
        addButton.setColorFilter(ContextCompat.getColor(this, getFabIconColor()));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id opens the editor without a status id, which is the same path as the
                // create menu item.
                openEditor(null);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.vpAllStatus);
        pagerAdapter = new StatusPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.tlAllStatus);
        tabs.setBackgroundColor(ContextCompat.getColor(this, getTabBackgroundColor() == 0 ? android.R.color.black : getTabBackgroundColor()));
        tabs.setTabTextColors(ContextCompat.getColor(this, getTabUnselectedColor()), ContextCompat.getColor(this, getTabSelectedColor()));
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, getTabIndicatorColor()));


        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_status, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            // No return here, so home also reaches the super call below.
            onBackPressed();
        }
        if (item.getItemId() == R.id.action_create) {
            openEditor(null);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The id is only added when it is non-null and non-empty, so an empty string opens the editor
     * like null.
     */
    public final void openEditor(String numberingPlanId) {
        Intent intent = new Intent(this, getEditorClass());
        if (numberingPlanId != null && !numberingPlanId.isEmpty()) {
            intent.putExtra("com.welsanor.settings.number.stastus.editor.FrsipStatusEditorActivity.STATUS_ID", numberingPlanId);
        }
        startActivity(intent);
    }

    @Override
    public void onEditStatus(String numberingPlanId) {
        openEditor(numberingPlanId);
    }

    @Override
    public void onEditStep(Status numberingPlan, Step step, int position, int pageIndex) {
        // Only these three step types open a dialog; any other step, such as the plain placeholder
        // Step on the second page, is ignored.
        if (step instanceof VoicemailStep || step instanceof DialStep || step instanceof HangupStep) {
            this.numberingPlan = numberingPlan;
            // false marks the dialog as editing an existing step; onAddStep passes true.
            StepDialogFragment fragmentDialog = createStatusDialog(false);

            new StepDialogPresenter(this, fragmentDialog, pageIndex, position, step, this, statusManager);
            fragmentDialog.show(getSupportFragmentManager(), StepDialogFragment.TAG);
        }
    }

    @Override
    public void replaceStep(int pageIndex, int position, Step siriusEvent) {
        if (numberingPlan != null) {
            // Replaces the step in place; position must be inside the page's list or set throws
            // IndexOutOfBoundsException.
            numberingPlan.getSteps(pageIndex).set(position, siriusEvent);

            saveAndRefresh(numberingPlan);
        }
    }

    @Override
    public void onAddStep(Status numberingPlan, int pageIndex) {
        this.numberingPlan = numberingPlan;

        StepDialogFragment fragmentDialog = createStatusDialog(true);

        // The current step count of the page, e.g. 3 for a page with three steps.
        int upperId = numberingPlan.getSteps(pageIndex).size();
        new StepDialogPresenter(this, fragmentDialog, pageIndex, this, upperId, statusManager);
        fragmentDialog.show(getSupportFragmentManager(), StepDialogFragment.TAG);
    }

    @Override
    public void addStep(int pageIndex, Step event) {
        if (numberingPlan != null) {
            List<Step> list = numberingPlan.getSteps(pageIndex);

            // the new step ends up last, the previous last step stays before it
            if (list.size() == 0) {
                list.add(event);
            } else {
                // E.g. [A, B, C] with new step E: add(2, C) gives [A, B, C, C], then set(3, E)
                // gives [A, B, C, E].
                list.add(list.size() - 1, list.get(list.size() - 1));
                list.set(list.size() - 1, event);
            }

            saveAndRefresh(numberingPlan);
        }
    }

    /**
     * On success both pages restart, and each reloads only if it never loaded or the manager
     * reports changes. Any error shows the permission toast, whatever the error flag and message
     * are.
     */
    public final void saveAndRefresh(Status numberingPlan) {
        statusManager.saveNumberingPlan(numberingPlan, new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
                firstPresenter.start();
                secondPresenter.start();
            }

            @Override
            public void onError(boolean b, String s) {
                Toast.makeText(FrsipStatusActivity.this, R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void delete(int pageIndex, int index) {
        if (numberingPlan != null) {
            // remove(int) removes by index, so index must be inside the page's list.
            numberingPlan.getSteps(pageIndex).remove(index);

            saveAndRefresh(numberingPlan);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Puts back the adapter that onPause detached.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detaching the adapter on pause makes onResume attach it again, so the pages are set up
        // anew each time the screen returns.
        viewPager.setAdapter(null);
    }


    /**
     * Always two pages; titles come from the all_status_type array, which needs at least two
     * entries.
     */
    public class StatusPagerAdapter extends FragmentPagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return getResources().getStringArray(R.array.all_status_type)[pos];
        }

        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // createFragment must return a StatusFragment, or this cast throws ClassCastException.
            StatusFragment fragment = (StatusFragment) createFragment();
            // The presenter's constructor calls the fragment's setPresenter, which links the two
            // before the fragment resumes.
            StatusPresenter presenter = new StatusPresenter(FrsipStatusActivity.this, fragment, statusManager, i, FrsipStatusActivity.this);

            //keep first and second presenters separate to refresh after adding
            if(i == 0){
                firstPresenter = presenter;
            } else {
                // Every index other than 0 goes here; with two pages that is index 1.
                secondPresenter = presenter;
            }

            return fragment;
        }
    }
}
