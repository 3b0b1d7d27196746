package com.welsanor.settings.number.status.editor;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import welsanor.com.root.R;
import com.welsanor.settings.activity.FrsipBaseEditorActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.CallSettingsManager;
import androidx.core.content.ContextCompat;
import unnamed.RequestScheduler;
import unnamed.Status;
import unnamed.Step;
import unnamed.StepDialogFragment;
import unnamed.StepDialogPresenter;
import unnamed.StepsFragment;

/**
 * Abstract class for frsip related status editor activities. This implementation
 * contains most of the logics and subclasses will provide the configuration for
 * their own account manager type and the UI colors.
 * <p/>
 * The class contains logic for setting up the UI components - Tab layout,
 * View Pager, Tab adapter.
 */

public abstract class FrsipStatusEditorActivity extends FrsipBaseEditorActivity
        implements StatusItemsPresenter.EditListener,
        StepDialogPresenter.Listener {

    private EditText nameEdit;

    private EditText descriptionEdit;

    private StatusPagerAdapter adapter;

    private StatusItemsPresenter firstPresenter;

    private StatusItemsPresenter secondPresenter;

    private boolean isNew = true;

    /**
     * Status currently being edited.
     */
    private Status originalStatus;

    /**
     * Status to be saved after update.
     */
    private Status statusToSave;

    /**
     * View pager for swiping.
     */
    private ViewPager pager;

    /**
     * Interface to interact with the source of status data.
     */
    private AccountManager2 accountManager;

    /**
     * Status id. If this is an editor, then this id can't be empty.
     */
    private String statusId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_editor_v2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The account manager must exist before initViews, which reads the edited status from it.
        accountManager = AccountManager2.getInstance(this,
                CallSettingsManager.Companion.create(this, isRemote(), getManagerType()));

        // initViews decides isNew, which the title below depends on.
        initViews();

        if (isNew) {
            getSupportActionBar().setTitle(R.string.add_new_status);
        } else {
            getSupportActionBar().setTitle(R.string.edit_status);
        }

        // The pager comes after initViews because its presenters take their steps from
        // originalStatus.
        setupPagerAndTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu depends on isNew, so a new status gets the add menu and an existing one gets
        // the editor menu.
        if (isNew) {
            getMenuInflater().inflate(R.menu.menu_status_add, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_status_editor, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving with unsaved changes asks first, and choosing to save goes through
            // updateStatus.
            if (hasUnsavedChanges()) {
                showSaveDialog(new SaveListener() {
                    @Override
                    public void onSave() {
                        updateStatus();
                    }
                });
            } else {
                onBackPressed();
            }
        } else if (item.getItemId() == R.id.action_save) {
            // validateName returns true when the name is empty, so saving only proceeds when a
            // name is present.
            if (!validateName()) {
                if (isNew) {
                    createStatus();
                } else {
                    updateStatus();
                }
            }
        } else if (item.getItemId() == R.id.action_delete) {
            deleteStatus();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pager adapter is detached while paused. onResume only reattaches it when it is
        // missing, so the first resume keeps the adapter set in setupPagerAndTabs.
        pager.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pager.getAdapter() == null) {
            pager.setAdapter(adapter);
        }
    }

    /**
     * Initializes the view components.
     */
    private void initViews() {
        nameEdit = findViewById(R.id.edtName);
        descriptionEdit = findViewById(R.id.edtDescription);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateName();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // A missing or empty id means a new status is being created.
        statusId = getIntent()
                .getStringExtra("com.welsanor.settings.number.stastus.editor.FrsipStatusEditorActivity.STATUS_ID");

        if (statusId == null || statusId.isEmpty()) {
            // new status
            return;
        }

        originalStatus = accountManager.getStatus(statusId);

        // An id with no stored status is treated as new, and the fields stay blank.
        if (originalStatus == null) {
            isNew = true;
        } else {
            isNew = false;
            nameEdit.setText(originalStatus.getName());
            descriptionEdit.setText(originalStatus.getDescription());
        }
    }

    /**
     * Creates new status request to the server.
     */
    private void createStatus() {
        buildStatus();
        accountManager.createStatus(statusToSave, new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onError(boolean isPermissionError, String errorDesc) {
                // Errors other than permission errors show nothing, and the activity stays open.
                if (isPermissionError) {
                    Toast.makeText(FrsipStatusEditorActivity.this,
                            R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates status to be saved.
     */
    private void buildStatus() {
        // Both tab presenters are read, so both pager pages must have been instantiated before
        // saving.
        List<Step> availableItems = firstPresenter.getItems();
        List<Step> unavailableItems = secondPresenter.getItems();
        if (!isNew) {
            // An existing status keeps its id; a new one is built without an id.
            statusToSave = new Status(statusId, nameEdit.getText()
                    .toString(), descriptionEdit.getText().toString(),
                    availableItems, unavailableItems);
        } else {
            statusToSave = new Status(nameEdit.getText().toString(),
                    descriptionEdit.getText().toString(), availableItems,
                    unavailableItems);
        }
    }

    /**
     * Updates status request to the server.
     */
    private void updateStatus() {
        buildStatus();
        accountManager.updateStatus(statusToSave, new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onError(boolean isPermissionError, String errorDesc) {
                if (isPermissionError) {
                    Toast.makeText(FrsipStatusEditorActivity.this,
                            R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * If user is editing an existing status, we delete it when user presses on
     * the delete button on action bar.
     */
    private void deleteStatus() {
        // originalStatus is null for a new status, so this only applies when editing.
        accountManager.deleteStatus(originalStatus,
                new RequestScheduler.Callback() {

                    @Override
                    public void onSuccess() {
                        finish();
                    }

                    @Override
                    public void onError(boolean isPermissionError,
                                        String errorDesc) {
                        if (isPermissionError) {
                            Toast.makeText(FrsipStatusEditorActivity.this,
                                    R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Set up view pager for swiping between {@code ItemTab}s.
     */
    private void setupPagerAndTabs() {
        pager = findViewById(R.id.vpAddUpdateStatus);
        adapter = new StatusPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tlAddUpdateStatus);
        // A background color of 0 falls back to black. The other tab colors have no fallback.
        tabLayout.setBackgroundColor(ContextCompat.getColor(this,
                getBackgroundColor() == 0 ? android.R.color.black : getBackgroundColor()));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, getTabNormalColor()),
                ContextCompat.getColor(this, getTabSelectedColor()));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, getIndicatorColor()));
        // Tab titles come from StatusPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Checks for empty name input and show error if needed.
     */
    public boolean validateName() {
        // Only a truly empty name is rejected; whitespace-only text passes.
        boolean isEmpty = nameEdit.getText().toString().isEmpty();
        if (isEmpty) {
            nameEdit.setError(getString(R.string.please_input_name));
        } else {
            nameEdit.setError(null);
        }
        return isEmpty;
    }

    /**
     * Passed on when the settings manager is created.
     */
    public abstract boolean isRemote();

    public abstract StepDialogFragment createDialog(boolean isNew);

    public abstract Fragment createFragment(int index);

    /**
     * Returns the manager type passed on when the settings manager is created.
     */
    public abstract int getManagerType();

    /**
     * Returns the top bar background color
     */
    public abstract int getBackgroundColor();

    /**
     * Returns the tabs normal text color
     */
    public abstract int getTabNormalColor();

    /**
     * Returns the tabs selected text color
     */
    public abstract int getTabSelectedColor();

    /**
     * Returns the tabs indicator color
     */
    public abstract int getIndicatorColor();


    /**
     * Time in milliseconds for click throttling - prevents users from firing
     * multiple clicks on add/edit in quick succession.
     */
    private static final int CLICK_THROTTLING = 1000;

    /**
     * Used to check if this page is clickable or not. The idea is to prevent
     * duplicates on click events when multiple clicks are fired in same moment.
     */
    private boolean clickable = true;

    /**
     * Throttle clicks with some times to prevent fast clicks in order to have
     * some time to processing click events.
     */
    private void throttleClicks() {
        // Clicks are ignored for CLICK_THROTTLING (1000 ms) after a dialog opens. The Handler
        // posts to the looper of the thread that created it.
        clickable = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;
            }
        }, CLICK_THROTTLING);
    }

    @Override
    public void replaceStep(int type,
                               int index, Step item) {

        // Type 0 is the first tab and any other value is the second, matching the pager page
        // index.
        if (type == 0) {
            // replace in available
            firstPresenter.replaceItem(index, item);
        } else {
            // replace in unavailable
            secondPresenter.replaceItem(index, item);
        }
    }

    @Override
    public void delete(int type, int index) {
        if (type == 0) {
            // delete from available
            firstPresenter.removeItem(index);
        } else {
            // delete from unavailable
            secondPresenter.removeItem(index);
        }
    }

    @Override
    public void addStep(int type, Step item) {
        if (type == 0) {
            // add to available
            firstPresenter.addItem(item);
        } else {
            // add to unavailable
            secondPresenter.addItem(item);
        }
    }

    /**
     * Opens the dialog to edit an existing status item.
     */
    @Override
    public void onEditRequested(int type, int index, Step item) {
        // Clicks that arrive while throttled are dropped, not queued.
        if (clickable) {
            StepDialogFragment dialogFragment = createDialog(false);
            new StepDialogPresenter(this, dialogFragment, type,
                    index, item, this, accountManager);
            dialogFragment.show(getSupportFragmentManager(), StepDialogFragment.TAG);
            throttleClicks();
        }
    }

    /**
     * Opens the dialog to create a new status item.
     */
    @Override
    public void onAddRequested(int type, int numItems) {
        if (clickable) {
            StepDialogFragment dialogFragment = createDialog(true);
            // numItems is the current step count of that tab, excluding the trailing add entry.
            new StepDialogPresenter(this, dialogFragment, type,
                    this, numItems, accountManager);
            dialogFragment.show(getSupportFragmentManager(), StepDialogFragment.TAG);
            throttleClicks();
        }
    }

    /**
     * View pager adapter for this activity.
     */
    private class StatusPagerAdapter extends FragmentPagerAdapter {

        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages built fresh get their presenter here.
            Fragment fragment = createFragment(position);
            createPresenter(fragment, position);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment restored by the FragmentManager comes back without getItem being called,
            // so its presenter is created here if that slot is still empty.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if ((position == 0 ? firstPresenter : secondPresenter) == null) {
                createPresenter(fragment, position);
            }
            return fragment;
        }

        private void createPresenter(Fragment fragment, int position) {
            // The page index doubles as the step type, and a new status starts each tab with an
            // empty list.
            StatusItemsPresenter presenter = new StatusItemsPresenter(FrsipStatusEditorActivity.this,
                    (StepsFragment) fragment, FrsipStatusEditorActivity.this,
                    originalStatus == null ? new ArrayList<>() : originalStatus.getSteps(position),
                    position);
            if (position == 0) {
                firstPresenter = presenter;
            } else {
                secondPresenter = presenter;
            }
        }

        @Override
        public int getCount() {
            // Two pages, matching step types 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String[] allStatusType = getResources()
                    .getStringArray(R.array.all_status_type);
            // R.array.all_status_type needs at least two entries.
            return allStatusType[position];
        }
    }
}
