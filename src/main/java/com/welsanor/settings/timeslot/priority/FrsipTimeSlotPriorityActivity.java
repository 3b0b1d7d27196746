/*
 * Shows the time slot priority screen. It wires a subclass-supplied PriorityFragment to a
 * PriorityPresenterImpl and sends the edited priority through an AccountManager2 when the user
 * taps save. onCreate builds settingsHelper from the subclass's priority flag and settings type
 * before it attaches the fragment, because the presenter is constructed with that helper.
 */
package com.welsanor.settings.timeslot.priority;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.settings.R;

import unnamed.AccountManager2;
import unnamed.CallSettingsManager;
import unnamed.PriorityFragment;
import unnamed.PriorityPresenter;
import unnamed.PriorityPresenterImpl;
import unnamed.TimeSlotPriorityCallback;

public abstract class FrsipTimeSlotPriorityActivity extends FrsipBaseActivity {

    public AccountManager2 settingsHelper;
    public PriorityPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timeslot_priority);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The home arrow enabled here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This must run before attachFragment, which passes settingsHelper into the presenter.
        settingsHelper = AccountManager2.getInstance(
                this, CallSettingsManager.Companion.create(this, isPriorityEnabled(), getSettingsType()));

        attachFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_save) {
            savePriority();
        }
        // The superclass is called for every item, including the two handled above, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    public abstract boolean isPriorityEnabled();

    public abstract int getSettingsType();

    public final void attachFragment() {
        PriorityFragment fragment = createFragment();
        // The presenter is created with the fragment it drives and is kept in a field so
        // savePriority can ask it for the request.
        presenter = new PriorityPresenterImpl(this, fragment, settingsHelper);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // replace swaps out any fragment already in the container instead of stacking another one.
        transaction.commit();
    }

    public abstract PriorityFragment createFragment();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_timeslot_priority, menu);
        return true;
    }

    public final void savePriority() {
        // The request is built from the presenter's current state at tap time. A successful submit
        // closes the screen through onBackPressed.
        settingsHelper.submit(presenter.buildRequest(), new TimeSlotPriorityCallback() {
            @Override public void onSuccess() {
                onBackPressed();
            }

            @Override public void onFailure(boolean authenticationError, String errorMessage) {
                // Every failure shows the same no-permission toast, whatever authenticationError
                // or errorMessage hold.
                Toast.makeText(FrsipTimeSlotPriorityActivity.this,
                        R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }
}
