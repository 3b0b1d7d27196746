/*
 * Fragment that lists the shared statuses held in SettingsActivityNew and opens the status editor.
 * Adding appends a blank Status to that shared list, while tapping a row builds a new Status from
 * the tapped one. Both paths set the static edit fields before navigating. Views are found in
 * onCreateView, but the label and list are bound in onResume so they refresh each time the
 * fragment comes back.
 */
package org.linphone;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import unnamed.ActivityId;
import unnamed.AccountPrefs;
import unnamed.Status;

public class StatusManagerNew extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Inflated layout, kept so onResume can look up views after onCreateView.
     */
    private View root;


    public static boolean isAddingNew;

    public static boolean isEditingExisting;

    /**
     * Status under edit: a new object already in the shared list when adding, or one built from
     * the tapped row when editing. It is cleared in onDestroy.
     */
    public static Status editedStatus;

    /**
     * Position of editedStatus in SettingsActivityNew.statuses. For a new status it is the old
     * size, the slot it was appended to, so a list of 3 gives 3.
     */
    public static int editedIndex;

    public static boolean reloadStatuses, ruleNameShown;


    private ArrayAdapter<Status> statusAdapter;

    private TextView statusNowLabel;

    private TextView back;


    private TextView addStatus;

    Typeface typeface;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        root = inflater.inflate(R.layout.activity_status_manager_new, container, false);

        back = (TextView) root.findViewById(R.id.back);

        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getParentFragmentManager().popBackStack();

                    // On tablets a second back-stack entry is popped as well, so back leaves two
                    // levels.
                    if (((RootMainActivity) getActivity()).isTablet()) {
                        getParentFragmentManager().popBackStack();
                    }
                }
            });
        }


        addStatus = (TextView) root.findViewById(R.id.addStatus);
        if (addStatus != null) {
            addStatus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a loaded status list there is nothing to append to, so the click
                    // does nothing.
                    if (SettingsActivityNew.statuses == null) {
                        return;
                    }

                    editedStatus = new Status();
                    editedIndex = SettingsActivityNew.statuses.size();
                    // The blank status is added before navigating, so it already shows in the list
                    // after the notify below.
                    SettingsActivityNew.statuses.add(editedStatus);

                    if (statusAdapter != null) {
                        statusAdapter.notifyDataSetChanged();
                    }

                    isAddingNew = true;
                    isEditingExisting = false;

                    ((RootMainActivity) getActivity()).navigateTo(ActivityId.FRSIPSTATUSEDITOR, null, false);

                }
            });
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so no Status is held after this fragment is gone.
        editedStatus = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped item is passed to Status's Status-taking constructor rather than handing over
        // the listed object itself.
        editedStatus = new Status((Status) parent.getItemAtPosition(position));
        editedIndex = position;

        isAddingNew = false;
        isEditingExisting = true;
        ((RootMainActivity) getActivity()).navigateTo(ActivityId.FRSIPSTATUSEDITOR, null, false);
    }

    @Override
    public void onResume(){
        super.onResume();
        statusNowLabel = (TextView) root.findViewById(R.id.which_status_now);

        // The label is filled only when a current status name is set; otherwise it keeps its
        // layout text.
        if (SettingsActivityNew.nowStatus.length() > 0) {
            statusNowLabel.setText(String.format(getString(R.string.which_status_text_one), AccountPrefs.getFullName(getActivity())) + String.format(getString(R.string.which_status_text_two), SettingsActivityNew.nowStatus));
            statusNowLabel.setTextColor(Color.rgb(0, 208, 247));
        }
        // Loads Arial from assets on every resume and applies it to the labels and to each list
        // row.
        typeface = Typeface.createFromAsset(requireContext().getAssets(), "arial.ttf");

        statusNowLabel.setTypeface(typeface);
        back.setTypeface(typeface);
        addStatus.setTypeface(typeface);

        TextView helpLabel = (TextView) root.findViewById(R.id.helpLabel);
        helpLabel.setTypeface(typeface);

        ListView statusList = (ListView) root.findViewById(R.id.statusListNew);
        // With no statuses the list gets no adapter and no click listener, and the settings menu
        // is not selected.
        if (SettingsActivityNew.statuses == null || SettingsActivityNew.statuses.size() < 1) {
            return;
        }

        // Anonymous adapter backed by the shared list itself, so a status added elsewhere shows
        // after notifyDataSetChanged. Its getView only changes the row font.
        statusAdapter = new ArrayAdapter<Status>(getActivity(), R.layout.simple_list_item, R.id.text1, SettingsActivityNew.statuses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView = (TextView) view.findViewById(R.id.text1);
                textView.setTypeface(typeface);

                return view;
            }
        };

        statusList.setOnItemClickListener(this);

        if (statusAdapter != null) {
            statusList.setAdapter(statusAdapter);
        }
        // Asks the host activity to select its settings menu entry.
        if (SettingsActivityNew.statuses != null) {
            ((RootMainActivity) getActivity()).selectSettingsMenu();
        }
    }


}
