/*
 * Fragment that lists the statuses held in SettingsActivity.statuses and lets the user open,
 * activate, delete or add one. Its static fields are a selection shared across screens: whichever
 * handler picks a status stores it, its name and its steps list, and sets
 * isNewStatus/isExistingStatus before navigating to the steps screen. A plain row tap activates an
 * inactive status through ActivateStatusTask, which calls StepsActivity.activateStatus off the UI
 * thread and repaints the row icons. Long-press and the row's detail button open the status or,
 * when it is unviewable, a dialog. onCreateView builds every view that onResume later looks up.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.util.ArrayList;

import unnamed.ActivityId;
import unnamed.AccountPrefs;
import unnamed.StatusInfo;
import unnamed.RoutingStep;

public class StatusManager extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * isExistingStatus and isNewStatus are always assigned as opposites by the handlers in this
     * code; true here is the state before any selection.
     */
    public static boolean isExistingStatus = true;
    public static boolean isNewStatus;
    /**
     * Points at the most recently created status; both creation paths make it the same object as
     * selectedStatus.
     */
    public static StatusInfo lastStatus;
    public static StatusInfo selectedStatus;
    public static String selectedStatusName;
    /**
     * Assigned the selected status's own steps list, not a copy, so changes made through it change
     * that status.
     */
    public static ArrayList<RoutingStep> selectedStatusSteps = new ArrayList();
    public static boolean stepSaved;
    public Button addStatusButton;
    public ArrayAdapter<StatusInfo> adapter;
    public Button backButton;
    public Context context;
    /**
     * Set when the typed name is empty after trimming; reset each time the add prompt opens.
     */
    public boolean nameInvalid = false;
    public EditText nameInput;
    public View rootView = null;
    public ListView statusList;
    public Typeface typeface;
    public TextView whichStatusNowText;

    /**
     * Next button of the add prompt opened by addStatusButton.
     */
    class AddStatus implements DialogInterface.OnClickListener {
        AddStatus() {
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // Trimming means a name of only spaces, such as "   ", has length 0 and is rejected.
            if (StatusManager.this.nameInput.getText().toString().trim().length() < 1) {
                StatusManager.this.nameInvalid = true;
                AlertDialog alertDialog = new AlertDialog.Builder(StatusManager.this.getActivity()).create();
                alertDialog.setCancelable(false);
                alertDialog.setMessage(StatusManager.this.getString(R.string.enter_a_valid_status_name));
                // OK re-clicks the add button, which clears nameInvalid and opens a fresh prompt,
                // so the user can retry.
                alertDialog.setButton(StatusManager.this.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Button) StatusManager.this.rootView.findViewById(R.id.addStatusButton)).performClick();
                    }
                });
                alertDialog.show();
            }
            // Checked right after the error dialog is shown, since show() does not wait for the
            // user, so an empty name creates nothing.
            if (!StatusManager.this.nameInvalid) {
                // The new status is appended to SettingsActivity.statuses, the list this
                // fragment's adapter wraps. The name is trimmed, so " Away " is stored as "Away".
                StatusManager.selectedStatus = new StatusInfo();
                StatusManager.lastStatus = StatusManager.selectedStatus;
                StatusManager.lastStatus.name = StatusManager.this.nameInput.getText().toString().trim();
                SettingsActivity.statuses.add(StatusManager.selectedStatus);
                StatusManager.selectedStatusName = StatusManager.this.nameInput.getText().toString().trim();
                // A fresh empty list becomes both the shared steps selection and the new status's
                // steps, so steps added to one appear in the other.
                StatusManager.selectedStatusSteps = new ArrayList();
                StatusManager.lastStatus.steps = StatusManager.selectedStatusSteps;
                // The flags mark the selection as newly created before the steps screen opens.
                StatusManager.isNewStatus = true;
                StatusManager.isExistingStatus = false;
                ((RootMainActivity) StatusManager.this.getActivity()).navigateTo(ActivityId.STEPSACTIVITY, null, false);
            }
        }
    }

    class CancelAddStatus implements DialogInterface.OnClickListener {
        CancelAddStatus() {
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    }

    /**
     * Back button returns to the settings screen.
     */
    class ActionBack implements View.OnClickListener {
        ActionBack() {
        }

        @Override
        public void onClick(View v) {
            ((RootMainActivity) StatusManager.this.getActivity()).navigateTo(ActivityId.SETTINGS, null, false);
        }
    }

    /**
     * Activates the selected status off the UI thread and, on success, updates the header text and
     * row icons. itemView is the row whose icon becomes the active one.
     */
    public class ActivateStatusTask extends AsyncTask<Void, Void, Void> {
        public View itemView;
        /**
         * Holds whatever StepsActivity.activateStatus returns; onPostExecute treats 0 as success
         * and anything else as failure.
         */
        public int result = 0;

        public ActivateStatusTask(View v) {
            this.itemView = v;
        }

        @Override
        public Void doInBackground(Void... params) {
            // No activity means the fragment is detached, so nothing is called.
            if (StatusManager.this.getActivity() == null) {
                return null;
            }
            // Runs on a pool thread because each caller starts the task with THREAD_POOL_EXECUTOR.
            this.result = StepsActivity.activateStatus(StatusManager.this.getActivity());
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // Checked again because the fragment can detach while the background work runs.
            if (StatusManager.this.getActivity() == null) {
                return;
            }
            if (this.result == 0) {
                // currentStatus changes first so that updateStatusText shows the new name.
                SettingsActivity.currentStatus = StatusManager.selectedStatusName;
                StatusManager.this.updateStatusText();
                StatusManager.this.showMessageDialog(StatusManager.this.getString(R.string.message_status_activated_successfully));
                // Only selectedStatus is set active here. The dialog Activate handlers update the
                // list entries before starting the task, while onItemClick starts it without doing
                // so.
                StatusManager.selectedStatus.active = "yes";
                // Resets the icon of every row view first. getCount counts adapter items, while
                // getChildAt only holds the rows on screen, so indices past the visible rows give
                // null and are skipped; with 10 items and 6 rows shown, indices 6 to 9 return
                // null.
                int i = 0;
                while (true) {
                    int i2 = i;
                    if (i2 >= StatusManager.this.statusList.getCount()) {
                        break;
                    }
                    if (((LinearLayout)  StatusManager.this.statusList.getChildAt(i2)) != null) {
                        if (((ImageView)((LinearLayout) StatusManager.this.statusList.getChildAt(i2)).getChildAt(0)) != null) {
                            ((ImageView) ((LinearLayout)  StatusManager.this.statusList.getChildAt(i2)).getChildAt(0)).setBackgroundResource(R.drawable.isnotactivate);
                        }
                    }
                    i = i2 + 1;
                }
                ((ImageView) ((LinearLayout) this.itemView).getChildAt(0)).setBackgroundResource(R.drawable.isactivate);
                // Redraws the list so the changed icons show.
                StatusManager.this.statusList.invalidate();
                return;
            }
            StatusManager.this.showMessageDialog(StatusManager.this.getString(R.string.message_status_activation_unsuccessful));
        }
    }

    /**
     * Looks up the header texts in rootView, so onCreateView must have built it; the font loaded
     * there is applied and the status line refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.whichStatusNowText = (TextView) this.rootView.findViewById(R.id.which_status_now);
        this.whichStatusNowText.setTypeface(this.typeface);
        ((TextView) this.rootView.findViewById(R.id.myStatusHeader)).setTypeface(this.typeface);
        ((TextView) this.rootView.findViewById(R.id.myStatusTextTip)).setTypeface(this.typeface);
        updateStatusText();
    }

    /**
     * Non-cancelable message box whose only button, OK, dismisses it.
     */
    public void showMessageDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void updateStatusText() {
        // An empty currentStatus leaves the text as it was.
        if (SettingsActivity.currentStatus.length() > 0) {
            // Joins two format strings, the first filled with the account's full name from
            // AccountPrefs and the second with the current status name.
            this.whichStatusNowText.setText(String.format(getString(R.string.which_status_text_one), AccountPrefs.getFullName(getActivity())) + String.format(getString(R.string.which_status_text_two), SettingsActivity.currentStatus));
            this.whichStatusNowText.setTextColor(Color.rgb(0, 208, 247));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any Error or Exception during setup is caught and null is returned, so the fragment then
        // has no view.
        try {
            super.onCreate(savedInstanceState);
            // The font comes from the arial.ttf asset and is shared by all the text this fragment
            // styles.
            this.typeface = Typeface.createFromAsset(requireContext().getAssets(), "arial.ttf");
            // attachToRoot is false; the fragment returns the view and the framework attaches it.
            this.rootView = inflater.inflate(R.layout.activity_status_manager, container, false);
            this.context = getActivity();
            this.backButton = (Button) this.rootView.findViewById(R.id.backButton);
            this.backButton.setTypeface(this.typeface);
            this.backButton.setOnClickListener(new ActionBack());
            this.addStatusButton = (Button) this.rootView.findViewById(R.id.addStatusButton);
            this.addStatusButton.setTypeface(this.typeface);
            // Resets nameInvalid and opens a fresh name prompt each time, with AddStatus on Next
            // and CancelAddStatus on Cancel.
            this.addStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusManager.this.nameInvalid = false;
                    StatusManager.this.nameInput = new EditText(StatusManager.this.getActivity(), null);
                    StatusManager.this.nameInput.setSingleLine(true);
                    AlertDialog.Builder alert = new AlertDialog.Builder(StatusManager.this.getActivity());

                    alert.setTitle(StatusManager.this.getString(R.string.enter_new_status_name));
                    alert.setPositiveButton(StatusManager.this.getString(R.string.next), new AddStatus());
                    alert.setNegativeButton(StatusManager.this.getString(R.string.cancel), new CancelAddStatus());

                    // Set an EditText view to get user input
                    alert.setView(StatusManager.this.nameInput);

                    alert.show();
                }
            });
            // Plain taps go to onItemClick below.
            this.statusList = (ListView) this.rootView.findViewById(R.id.frSIPStatusList);
            this.statusList.setOnItemClickListener(this);
            // The adapter wraps SettingsActivity.statuses itself, so entries added to that list
            // are its items.
            this.adapter = new ArrayAdapter<StatusInfo>(getActivity(), R.layout.statuslistitem, 16908308, SettingsActivity.statuses) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row is reused; a new one is inflated only when none is passed in.
                    if (convertView == null) {
                        convertView = ((LayoutInflater) StatusManager.this.context.getSystemService("layout_inflater")).inflate(R.layout.statuslistitem, null);
                    }
                    StatusInfo statusInfo = (StatusInfo) getItem(position);
                    // A null item leaves the row's text and icon as they were.
                    if (statusInfo != null) {
                        TextView text1 = (TextView) convertView.findViewById(R.id.statusName);
                        text1.setTypeface(StatusManager.this.typeface);
                        ImageView addBtn = (ImageView) convertView.findViewById(R.id.statusIcon);
                        // The status's toString text is rendered as HTML.
                        text1.setText(Html.fromHtml(statusInfo.toString()));
                        text1.setTypeface(StatusManager.this.typeface);
                        // The icon follows the active flag, with "yes" in any case meaning active.
                        if (statusInfo.active.equalsIgnoreCase("yes")) {
                            addBtn.setBackgroundResource(R.drawable.isactivate);
                        } else {
                            addBtn.setBackgroundResource(R.drawable.isnotactivate);
                        }
                        Button editBtn = (Button) convertView.findViewById(R.id.statusDetailButton);
                        // The detail button is optional in the row layout, so it is only wired
                        // when found.
                        if (editBtn != null) {
                            editBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is found from the button's parent row at click
                                    // time, because this row view can be recycled for a different
                                    // item after the listener was set.
                                    int position = StatusManager.this.statusList.getPositionForView((View) v.getParent());
                                    // status selected goes here
                                    StatusManager.selectedStatus = (StatusInfo) StatusManager.this.statusList.getAdapter().getItem(position);
                                    StatusManager.selectedStatusName = StatusManager.selectedStatus.name;
                                    StatusManager.selectedStatusSteps = StatusManager.selectedStatus.steps;
                                    // A viewable status is opened in the steps screen; otherwise a
                                    // dialog explains why it cannot be viewed.
                                    if (StatusManager.selectedStatus.viewable.equalsIgnoreCase("yes")) {
                                        StatusManager.isExistingStatus = true;
                                        StatusManager.isNewStatus = false;
                                        ((RootMainActivity) StatusManager.this.getActivity()).navigateTo(ActivityId.STEPSACTIVITY, null, false);
                                        return;
                                    }
                                    AlertDialog unviewableDialog = new AlertDialog.Builder(StatusManager.this.getActivity()).create();
                                    unviewableDialog.setCancelable(false);
                                    // The message is the unviewable text alone for an active
                                    // status. An inactive one adds the activate-or-delete text
                                    // when deletable, and the activate text otherwise.
                                    unviewableDialog.setMessage(StatusManager.this.getString(R.string.status_unviewable) + (StatusManager.selectedStatus.active.equalsIgnoreCase("yes") ? "" : StatusManager.this.getString(StatusManager.selectedStatus.deletable.equalsIgnoreCase("yes") ? R.string.status_unviewable_activate_or_delete : R.string.status_unviewable_activate)));
                                    // Reads OK when active and Cancel otherwise; it only closes
                                    // the dialog.
                                    unviewableDialog.setButton2(StatusManager.selectedStatus.active.equalsIgnoreCase("yes") ? StatusManager.this.getString(R.string.confirm_ok) : StatusManager.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // Activate is offered only for an inactive status.
                                    if (!StatusManager.selectedStatus.active.equalsIgnoreCase("yes")) {
                                        unviewableDialog.setButton(StatusManager.this.getString(R.string.activate), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Marks every entry whose name equals the selection
                                                // as active and all others inactive, so two statuses
                                                // sharing a name would both be marked.
                                                for (int i = 0; i < SettingsActivity.statuses.size(); i++) {
                                                    if (((StatusInfo) SettingsActivity.statuses.get(i)).name.equals(StatusManager.selectedStatus.name)) {
                                                        ((StatusInfo) SettingsActivity.statuses.get(i)).active = "yes";
                                                    } else {
                                                        ((StatusInfo) SettingsActivity.statuses.get(i)).active = "no";
                                                    }
                                                }
                                                StatusManager.selectedStatus.active = "yes";
                                                // getChildAt counts only visible rows, so the row
                                                // index is the list position minus the first visible
                                                // position; position 7 with row 5 at the top gives
                                                // child 2.
                                                new ActivateStatusTask(StatusManager.this.statusList.getChildAt(position - StatusManager.this.statusList.getFirstVisiblePosition())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                    // Delete is offered whenever the status is deletable, active
                                    // or not.
                                    if (StatusManager.selectedStatus.deletable.equalsIgnoreCase("yes")) {
                                        unviewableDialog.setButton3(StatusManager.this.getString(R.string.delete), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The status to remove is not passed; selectedStatus
                                                // was set when the button was clicked.
                                                StepsActivity.removeStatus(StatusManager.this.getActivity());
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                    unviewableDialog.show();
                                }
                            });
                        }
                    }
                    ((LinearLayout) convertView).setDescendantFocusability(393216);
                    return convertView;
                }
            };
            this.statusList.setAdapter(this.adapter);
            // Long-press does what the detail button does, but hands the long-pressed view
            // straight to ActivateStatusTask.
            this.statusList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    StatusManager.selectedStatus = (StatusInfo) StatusManager.this.statusList.getAdapter().getItem(position);
                    StatusManager.selectedStatusName = StatusManager.selectedStatus.name;
                    StatusManager.selectedStatusSteps = StatusManager.selectedStatus.steps;
                    if (StatusManager.selectedStatus.viewable.equalsIgnoreCase("yes")) {
                        StatusManager.isExistingStatus = true;
                        StatusManager.isNewStatus = false;
                        ((RootMainActivity) StatusManager.this.getActivity()).navigateTo(ActivityId.STEPSACTIVITY, null, false);
                    } else {
                        AlertDialog unviewableDialog = new AlertDialog.Builder(StatusManager.this.getActivity()).create();
                        unviewableDialog.setCancelable(false);
                        unviewableDialog.setMessage(StatusManager.this.getString(R.string.status_unviewable) + (StatusManager.selectedStatus.active.equalsIgnoreCase("yes") ? "" : StatusManager.this.getString(StatusManager.selectedStatus.deletable.equalsIgnoreCase("yes") ? R.string.status_unviewable_activate_or_delete : R.string.status_unviewable_activate)));
                        unviewableDialog.setButton2(StatusManager.selectedStatus.active.equalsIgnoreCase("yes") ? StatusManager.this.getString(R.string.confirm_ok) : StatusManager.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        if (!StatusManager.selectedStatus.active.equalsIgnoreCase("yes")) {
                            unviewableDialog.setButton(StatusManager.this.getString(R.string.activate), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    for (int i = 0; i < SettingsActivity.statuses.size(); i++) {
                                        if (((StatusInfo) SettingsActivity.statuses.get(i)).name.equals(StatusManager.selectedStatus.name)) {
                                            ((StatusInfo) SettingsActivity.statuses.get(i)).active = "yes";
                                        } else {
                                            ((StatusInfo) SettingsActivity.statuses.get(i)).active = "no";
                                        }
                                    }
                                    StatusManager.selectedStatus.active = "yes";
                                    new ActivateStatusTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                    dialog.dismiss();
                                }
                            });
                        }
                        if (StatusManager.selectedStatus.deletable.equalsIgnoreCase("yes")) {
                            unviewableDialog.setButton3(StatusManager.this.getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StepsActivity.removeStatus(StatusManager.this.getActivity());
                                    dialog.dismiss();
                                }
                            });
                        }
                        unviewableDialog.show();
                    }
                    // Returning true consumes the long-press, so onItemClick is not also called.
                    return true;
                }
            });
        } catch (Error e) {
            return null;
        } catch (Exception e2) {
            return null;
        }
        return this.rootView;
    }

    /**
     * A plain tap only selects the status and, if it is not yet active, starts ActivateStatusTask
     * with the tapped row. It never navigates, never checks viewable, and does not change other
     * entries' active flags first.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectedStatusName = ((StatusInfo) adapterView.getItemAtPosition(position)).name;
        selectedStatusSteps = ((StatusInfo) adapterView.getItemAtPosition(position)).steps;
        selectedStatus = (StatusInfo) adapterView.getItemAtPosition(position);
        isNewStatus = false;
        isExistingStatus = true;
        if (!selectedStatus.active.equalsIgnoreCase("yes")) {
            new ActivateStatusTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }
}
