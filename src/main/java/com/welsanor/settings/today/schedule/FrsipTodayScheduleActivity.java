/*
 * Shows today's schedule as two tabs in a ViewPager. Each tab pairs a subclass-made
 * TodayScheduleFragment with a SchedulePresenter, both created in the pager adapter's getItem, and
 * the presenter is stored as firstPresenter for position 0 or secondPresenter otherwise. The
 * presenters call refreshMenu after each load, and the options menu is rebuilt from their
 * overridden state. Saving an override through OverrideDialog, or cancelling one through
 * settingsHelper, restarts both presenters so both tabs reload. Subclasses supply the colours, the
 * settings type, the screens opened from the menu and the fragments.
 */
package com.welsanor.settings.today.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import welsanor.com.root.R;
import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.google.android.material.tabs.TabLayout;

import unnamed.RequestScheduler;
import unnamed.AccountManager2;
import unnamed.CallSettingsManager;
import androidx.core.content.ContextCompat;
import unnamed.OverrideDialog;
import unnamed.OverridePresenter;
import unnamed.ScheduleEntry;

public abstract class FrsipTodayScheduleActivity extends FrsipBaseActivity
        implements OverridePresenter.OverrideListener, SchedulePresenter.ScheduleListener {

    public ViewPager viewPager;
    public StatusPagerAdapter pagerAdapter;
    public SchedulePresenter firstPresenter;
    public SchedulePresenter secondPresenter;
    /**
     * Built once in onCreate and shared by both tab presenters, the override presenter and
     * deactivateOverride.
     */
    public AccountManager2 settingsHelper;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_today_schedule);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This is created before the adapter is set on the pager, because getItem hands
        // settingsHelper to each new SchedulePresenter.
        settingsHelper = AccountManager2.getInstance(
                this,
                CallSettingsManager.Companion.create(this, isStatusEnabled(), getSettingsType()));

        viewPager = findViewById(R.id.vpTodaySchedule);
        pagerAdapter = new StatusPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tlTodaySchedule);
        // A background colour resource of 0 falls back to android.R.color.black, so a subclass
        // that returns 0 still gets a valid colour.
        tabLayout.setBackgroundColor(
                ContextCompat.getColor(this, getBackgroundColorRes() == 0 ?
                        android.R.color.black : getBackgroundColorRes()));
        tabLayout.setTabTextColors(
                ContextCompat.getColor(this, getTabTextColorRes()),
                ContextCompat.getColor(this, getSelectedTabTextColorRes()));
        tabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(this, getIndicatorColorRes()));
        // Tab labels come from the adapter's getPageTitle once the TabLayout is linked to the
        // pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // If either tab reports an override, the menu variant for an active override is used.
        // Otherwise the normal menu with the edit and override actions is used.
        if (firstPresenter.isOverridden() || secondPresenter.isOverridden()) {
            getMenuInflater().inflate(R.menu.menu_today_schedule_override, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_today_schedule, menu);
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_edit_timeslot) {
            startActivity(new Intent(this, getTimeslotActivityClass()));
        } else if (item.getItemId() == R.id.action_edit_status) {
            startActivity(new Intent(this, getStatusActivityClass()));
        } else if (item.getItemId() == R.id.action_override) {
            showOverrideDialog();
        } else if (item.getItemId() == R.id.action_deactivate_override) {
            deactivateOverride();
        }
        // The superclass still runs for every item, and its result is what the method returns.
        return super.onOptionsItemSelected(item);
    }

    @Override public void onPause() {
        super.onPause();
        // The adapter is detached while the screen is paused.
        viewPager.setAdapter(null);
    }

    @Override public void onResume() {
        super.onResume();
        // On resume the same adapter instance is reattached, but only if onPause cleared it.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Both presenters must already exist. Each start reloads its tab's schedule through
     * settingsHelper.
     */
    public final void startPresenters() {
        firstPresenter.start();
        secondPresenter.start();
    }

    public final void showOverrideDialog() {
        OverrideDialog dialog = createOverrideDialog();
        // The OverridePresenter is not kept in a field. It is given the dialog, settingsHelper and
        // this activity as its OverrideListener, which receives onOverrideSaved or
        // onOverrideError.
        new OverridePresenter(this, dialog, settingsHelper, this);
        dialog.show(getSupportFragmentManager(), OverrideDialog.TAG);
    }

    public final void deactivateOverride() {
        // The entry comes from the first tab's presenter when that presenter exists, and from the
        // second tab's presenter only when the first is null.
        ScheduleEntry status = firstPresenter != null ?
                firstPresenter.getSelectedStatus() : secondPresenter.getSelectedStatus();
        settingsHelper.cancelOverride(status, new RequestScheduler.Callback() {
            @Override public void onSuccess() {
                // A successful cancel reloads both tabs, and their callbacks then refresh the
                // menu.
                startPresenters();
            }

            @Override public void onError(boolean authenticationError, String errorMessage) {
                Toast.makeText(FrsipTodayScheduleActivity.this,
                        R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override public void refreshMenu() {
        // Invalidating makes the system call onCreateOptionsMenu again, so the menu picks up the
        // presenters' latest overridden values.
        invalidateOptionsMenu();
    }

    @Override public void onOverrideSaved() {
        startPresenters();
    }

    @Override public void onOverrideError() {
        Toast.makeText(this, R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT)
            .show();
    }

    /**
     * getItem builds a new fragment and a new SchedulePresenter on each call. The presenter's
     * constructor registers itself with the fragment, and the tab position becomes the presenter's
     * type.
     */
    public class StatusPagerAdapter extends FragmentStatePagerAdapter {

        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            TodayScheduleFragment fragment = createTabFragment();
            SchedulePresenter presenter = new SchedulePresenter(
                    FrsipTodayScheduleActivity.this,
                    fragment,
                    settingsHelper,
                    position,
                    FrsipTodayScheduleActivity.this);

            // Position 0 fills firstPresenter and any other position fills secondPresenter, so a
            // fresh page replaces the stored presenter for that slot.
            if (position == 0) {
                firstPresenter = presenter;
            } else {
                secondPresenter = presenter;
            }

            return fragment;
        }

        @Override public int getCount() {
            return 2;
        }

        @Override public CharSequence getPageTitle(int position) {
            // Titles are read from the all_status_type array by position, so it needs at least as
            // many entries as getCount returns.
            String[] array = getResources().getStringArray(R.array.all_status_type);
            return array[position];
        }
    }

    public abstract int getBackgroundColorRes();

    public abstract int getTabTextColorRes();

    public abstract int getSelectedTabTextColorRes();

    public abstract int getIndicatorColorRes();

    /**
     * This and isStatusEnabled are read only once, in onCreate, to build the CallSettingsManager.
     */
    public abstract int getSettingsType();

    public abstract boolean isStatusEnabled();

    public abstract Class<? extends FrsipTimeslotActivity> getTimeslotActivityClass();

    public abstract Class<? extends FrsipStatusActivity> getStatusActivityClass();

    /**
     * Called on each showOverrideDialog, so every override dialog is a new instance.
     */
    public abstract OverrideDialog createOverrideDialog();

    /**
     * Called from getItem each time the pager needs a page.
     */
    public abstract TodayScheduleFragment createTabFragment();
}
