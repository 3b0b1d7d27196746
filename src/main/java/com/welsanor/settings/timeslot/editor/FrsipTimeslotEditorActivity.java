/*
 * Edits one timeslot (name, description, an optional status and a list of periods) and saves,
 * updates or deletes it through AccountManager2. onCreate builds the manager from the subclass's
 * global-support flag and timeslot type, then calls initViews, which needs the manager to load the
 * timeslot, and then setUpPeriodsFragment, which needs the loaded timeslot's periods. Period
 * dialogs are TimePeriodEditorFragments driven by TimePeriodPresenter, and their add, change and
 * remove callbacks go to the TimeslotPeriodEditor that holds the working period list. Global
 * timeslots are read-only apart from their status: they cannot be deleted and their name and
 * description fields are locked. Each save or delete path leaves the screen through onBackPressed
 * when it succeeds.
 */
package com.welsanor.settings.timeslot.editor;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import welsanor.com.root.R;
import com.welsanor.settings.activity.FrsipBaseEditorActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager2;
import unnamed.CallSettingsManager;
import androidx.core.content.ContextCompat;
import unnamed.DeleteCallback;
import unnamed.Period;
import unnamed.PasswordField;
import unnamed.PeriodsFragment;
import unnamed.SaveCallback;
import unnamed.Status;
import unnamed.StatusesCallback;
import unnamed.Timeslot;
import unnamed.TimePeriodEditorFragment;
import unnamed.TimePeriodPresenter;
import unnamed.UpdateCallback;

/**
 * Subclasses supply the dialog fragment, the FAB colours, the timeslot type and whether global
 * timeslots are supported.
 */
public abstract class FrsipTimeslotEditorActivity extends FrsipBaseEditorActivity implements
        TimeslotPeriodEditor.PeriodClickListener, TimePeriodPresenter.PeriodListener {

    private AppCompatEditText statusField;
    private PasswordField nameField;
    private PasswordField descriptionField;
    // Periods presenter.
    private TimeslotPeriodEditor periodsPresenter;
    private FloatingActionButton fab;
    private AccountManager2 timeslotManager;
    /**
     * Stays true unless initViews finds a stored timeslot for the id in the intent. It chooses the
     * menu, the save path and whether the status field is shown.
     */
    private boolean isNew = true;
    // Flag to prevent the period dialog from displaying twice.
    private boolean canOpenDialog = true;

    private Timeslot timeslot;
    private String timeslotId = "";
    private Timeslot editedTimeslot;
    /**
     * False only for global timeslots. It also controls whether the name and description fields
     * can be edited.
     */
    private boolean deletable = true;

    /**
     * The status the save paths use. It starts as the loaded timeslot's status and is replaced by
     * the status picker.
     */
    private Status assignedStatus = null;

    protected abstract TimePeriodEditorFragment createPeriodDialog(boolean eventType);

    protected abstract int getFabBackgroundTint();

    protected abstract int getFabRippleColor();

    protected abstract int getFabIconTint();

    protected abstract boolean supportsGlobalTimeslots();

    protected abstract int getTimeslotType();

    /**
     * Ignored while the one-second block is active and for global timeslots, which cannot gain
     * periods.
     */
    void onAddPeriodClicked() {
        if (!canOpenDialog ||
                timeslot != null && timeslot.isGlobal()) return;

        TimePeriodEditorFragment editor = createPeriodDialog(true);
        // Passing true to createPeriodDialog and using this constructor opens the dialog for a new
        // period. The result arrives in onPeriodAdded.
        new TimePeriodPresenter(this, editor, this);
        editor.show(getSupportFragmentManager(), TimePeriodEditorFragment.TAG);
        blockDialogBriefly();

    }

    @Override
    public void onPeriodClicked(int index, Period period) {
        if (!canOpenDialog) return;
        TimePeriodEditorFragment editor = createPeriodDialog(
                false
        );

        // Passes the index and period being edited, plus whether the timeslot is global.
        // onPeriodChanged and onPeriodRemoved use that index on the periods presenter.
        new TimePeriodPresenter(
                this,
                editor,
                this,
                index,
                period,
                timeslot != null && timeslot.isGlobal()
        );

        editor.show(getSupportFragmentManager(), TimePeriodEditorFragment.TAG);
        blockDialogBriefly();
    }

    /**
     * Drops further dialog requests for 1000 ms, so a quick second tap cannot open a second
     * dialog. The no-argument Handler posts to this thread's looper.
     */
    private void blockDialogBriefly() {
        canOpenDialog = false;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                canOpenDialog = true;
            }

        }, 1000);
    }

    private void initViews() {
        nameField = new PasswordField(
                (AppCompatEditText) findViewById(R.id.edtName),
                (TextInputLayout) findViewById(R.id.tilName),
                getString(R.string.please_input_name),
                true
        );

        descriptionField = new PasswordField(
                (AppCompatEditText) findViewById(R.id.edtDescription),
                (TextInputLayout) findViewById(R.id.tilDescription)
        );

        statusField =
                (AppCompatEditText) findViewById(R.id.edtStatus);

        // A missing or empty id leaves isNew true and skips loading. An id with no stored timeslot
        // also counts as new, but still sets the "add" title.
        timeslotId = getIntent().getStringExtra(
                "com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity.TIMESLOT_ID");
        if (timeslotId != null && !timeslotId.isEmpty()) {

            timeslot = timeslotManager.getTimeslot(timeslotId);
            if (timeslot == null) {
                isNew = true;
                getSupportActionBar().setTitle(R.string.add_new_timeslot);
            } else {
                isNew = false;
                deletable = !timeslot.isGlobal();
                if (deletable) {
                    getSupportActionBar().setTitle(R.string.edit_timeslot);
                } else {
                    getSupportActionBar().setTitle(R.string.global_timeslot);
                }

                // Load the assigned status.
                assignedStatus = timeslot.getStatus();

                nameField.setText(timeslot.getName());
                descriptionField.setText(timeslot.getDescription());
                if (timeslot.getStatus() != null) {
                    statusField.setText(timeslot.getStatus().getName());
                }

                // The loaded values are given as the starting point for change tracking, with this
                // activity passed along.
                nameField.trackChanges(timeslot.getName(), this);
                descriptionField.trackChanges(timeslot.getDescription(), this);
                nameField.setEditable(deletable);
                descriptionField.setEditable(deletable);
            }
        }

        // Only a new timeslot can have its status field hidden, and only if the manager asks for
        // it.
        if (timeslotManager.hideStatusOnAdd() && isNew) {
            statusField.setVisibility(View.GONE);
        } else {
            statusField.setVisibility(View.VISIBLE);
        }

        fab = (FloatingActionButton) findViewById(R.id.fabAddTimePeriod);
        // Only the icon tint has a fallback when it is 0. The background and ripple tints are used
        // as given.
        int fabIconTint = getFabIconTint() == 0 ? android.R.color.black :
                getFabIconTint();

        fab.setBackgroundTintList(ColorStateList.valueOf(
                ContextCompat.getColor(
                        this,
                        getFabBackgroundTint()
                )
        ));

        fab.setRippleColor(
                ContextCompat.getColor(
                        this,
                        getFabRippleColor()
                )
        );

        fab.setColorFilter(
                ContextCompat.getColor(
                        this,
                        fabIconTint
                )
        );

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddPeriodClicked();
            }
        });

        statusField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatusPicker();
            }
        });
    }

    private void updateTimeslot() {
        // Read from the timeslot as loaded, before any change is sent. timeslot must be non-null
        // here because it is dereferenced at once.
        boolean isStatusExisting = timeslot.getStatus() != null;

        final Timeslot ts;
        if (timeslot.isGlobal()) {
            // A global timeslot is sent as a copy of the loaded one with only the status replaced,
            // so the locked fields cannot change.
            ts = new Timeslot(timeslot);
            ts.setStatus(assignedStatus);
        } else {
            buildTimeslot();
            ts = editedTimeslot;
        }

        timeslotManager.updateTimeslot(
                ts,
                isStatusExisting,
                new UpdateCallback() {
                    @Override
                    public void onUpdated(boolean deleteFailed) {

                        FrsipTimeslotEditorActivity.this.onBackPressed();
                    }

                    @Override
                    public void onFailed(boolean statusFailed, String statusMessage) {
                        // A toast appears only when statusFailed is true. Otherwise the screen
                        // stays open with no message.
                        if (statusFailed) {
                            Toast.makeText(FrsipTimeslotEditorActivity.this, R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
        );
    }

    private void deleteTimeslot() {
        // Global timeslots never reach the manager. The user gets a snackbar instead.
        if (!deletable) {
            showGlobalDeleteError();
            return;
        }
        timeslotManager.deleteTimeslot(timeslot, new DeleteCallback() {
            @Override
            public void onFailed(boolean deleteFailed, String deleteMessage) {
                Toast.makeText(FrsipTimeslotEditorActivity.this, R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onDeleted() {
                FrsipTimeslotEditorActivity.this.onBackPressed();
            }
        });
    }

    private void showGlobalDeleteError() {
        Snackbar
                .make(
                        findViewById(R.id.clParent),
                        R.string.global_time_slot_cannot_be_deleted,
                        Snackbar.LENGTH_LONG
                )
                .show();
    }

    private void setUpPeriodsFragment() {
        PeriodsFragment periodsFragment =
                PeriodsFragment.newInstance();

        // The presenter starts from the loaded timeslot's periods, or from an empty list for a new
        // timeslot. It becomes the one place later period edits are recorded.
        periodsPresenter =
                new TimeslotPeriodEditor(
                        this,
                        periodsFragment,
                        this,
                        timeslot == null ? new ArrayList<Period>() : timeslot.getPeriods()
                );

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in the container, then commits.
        transaction.replace(R.id.container, periodsFragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timeslot_editor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CallSettingsManager settingsManager =
                CallSettingsManager.Companion.create(
                        this,
                        supportsGlobalTimeslots(),
                        getTimeslotType()
                );

        timeslotManager =
                AccountManager2.getInstance(
                        this,
                        settingsManager
                );

        initViews();
        setUpPeriodsFragment();
    }

    // Adds a timeslot.
    private void saveNewTimeslot() {
        // Turns the current input into editedTimeslot, which is then passed to addTimeslot.
        buildTimeslot();
        timeslotManager.addTimeslot(
                editedTimeslot, new SaveCallback() {
                    @Override
                    public void onSaved() {
                        FrsipTimeslotEditorActivity.this.onBackPressed();
                    }

                    @Override
                    public void onFailed(boolean failed, String message) {
                        if (failed) {
                            Toast.makeText(FrsipTimeslotEditorActivity.this, R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    // Builds a timeslot based upon user input.
    private void buildTimeslot() {
        List<Period> periods = periodsPresenter.getPeriods();

        if (!isNew) {
            // An existing timeslot keeps its id, so the update targets the same record. A new one
            // is built without an id.
            editedTimeslot =
                    new Timeslot(
                            timeslotId,
                            nameField.getValue(),
                            descriptionField.getValue(),
                            periods,
                            assignedStatus
                    );
        } else {
            editedTimeslot =
                    new Timeslot(
                            nameField.getValue(),
                            descriptionField.getValue(),
                            periods,
                            assignedStatus
                    );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // New and existing timeslots inflate different menus, which decides whether a delete item
        // exists.
        if (isNew) {
            getMenuInflater().inflate(R.menu.menu_timeslot_add, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_timeslot_editor, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (hasUnsavedChanges()) {
                // With unsaved changes, the up button offers to save, and saving goes through
                // updateTimeslot.
                showSaveDialog(new SaveListener() {
                    @Override
                    public void onSave() {
                        updateTimeslot();
                    }
                });
            } else {
                onBackPressed();
            }
        } else if (item.getItemId() == R.id.action_save) {
            // Checks the status by reference. A global timeslot whose status object has not been
            // replaced has nothing to save, so the screen simply closes.
            if (timeslot != null && timeslot.isGlobal() &&
                    timeslot.getStatus() == assignedStatus) {
                onBackPressed();
            } else if (!nameField.isEmpty()) {
                if (isNew) {
                    saveNewTimeslot();
                } else {
                    updateTimeslot();
                }
            }
        } else if (item.getItemId() == R.id.action_delete) {
            deleteTimeslot();
        }

        // Every branch still passes the item to the superclass and returns its result.
        return super.onOptionsItemSelected(item);
    }

    // Assigns the status that is selected from the picker.
    private void showStatusPicker() {
        timeslotManager.getStatuses(
                new StatusesCallback() {
                    @Override
                    public void onStatusesLoaded(Map<String, Status> statuses) {
                        final List<Status> statusList = new ArrayList<>();
                        final List<String> nameList = new ArrayList<>();
                        // Index 0 of both lists stands for "no status". The two lists are filled
                        // in step, so a dialog index selects the matching Status directly.
                        statusList.add(null);
                        nameList.add(getString(R.string.none));
                        // Names follow the map's iteration order. Example: with two statuses A
                        // then B, the names are [None, A, B], and picking index 2 assigns B.
                        for (Map.Entry<String, Status> entry : statuses.entrySet()) {
                            statusList.add(entry.getValue());
                            nameList.add(entry.getValue().getName());
                        }
                        String[] nameArray = nameList.toArray(new String[nameList.size()]);

                        AlertDialog statusDialog = new AlertDialog.Builder(FrsipTimeslotEditorActivity.this)
                                .setTitle(R.string.assign_status)
                                .setItems(nameArray, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int index) {
                                        // Choosing "none" clears the field and sets assignedStatus
                                        // to null through statusList.get(0).
                                        if (index == 0) {
                                            statusField.setText("");
                                        } else {
                                            statusField.setText(nameList.get(index));
                                        }
                                        assignedStatus = statusList.get(index);
                                        dialog.dismiss();
                                    }
                                })
                                .create();

                        statusDialog.show();
                    }

                    @Override
                    public void onFailed(boolean error, String message) {
                        if (error) {
                            Toast.makeText(FrsipTimeslotEditorActivity.this, R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
        );
    }

    @Override
    public void onPeriodAdded(Period period) {
        // The three callbacks below come from the period dialog's presenter and pass each edit
        // straight to the periods presenter.
        periodsPresenter.addPeriod(period);
    }

    @Override
    public void onPeriodChanged(int index, Period event) {
        periodsPresenter.replacePeriod(index, event);
    }

    @Override
    public void onPeriodRemoved(int index) {
        periodsPresenter.removePeriod(index);
    }
}
