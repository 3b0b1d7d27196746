/*
 * Shows a searchable list of virtual meetings. A VirtualMeetingsFragment holds the list, and a
 * VirtualMeetingListPresenter ties it to the repository, filters it on each search edit and
 * reports taps back here. A tapped meeting opens VMEditActivity in VIEW mode. The add button,
 * shown only when PermissionUtils allows it, opens VMEditActivity in CREATE mode with no id.
 */
package com.welsanor.virtualmeeting.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welsanor.virtualmeeting.R;
import com.welsanor.virtualmeeting.base.BaseActivity;
import com.welsanor.virtualmeeting.ui.edit.EditMode;
import com.welsanor.virtualmeeting.ui.edit.VMEditActivity;

import unnamed.PermissionUtils;
import unnamed.RepositoryProvider;
import unnamed.VirtualMeeting;
import unnamed.VirtualMeetingListPresenter;
import unnamed.VirtualMeetingsFragment;

/**
 * The virtual meetings screen (opened from the dial pad): the list of meetings with a search field; a meeting
 * tapped opens in VMEditActivity, and so does a new one (for an account that may add meetings).
 */
public class VirtualMeetingActivity extends BaseActivity implements VirtualMeetingListPresenter.MeetingListener {
    private EditText searchView;
    private View searchClear;
    private VirtualMeetingListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_meeting);
        searchView = findViewById(R.id.etSearch);
        searchClear = findViewById(R.id.ivSearchClear);

        // After recreation the fragment is already in the container and is reused. Otherwise it is
        // added with commitNow, so it is attached before the presenter receives it.
        VirtualMeetingsFragment fragment = (VirtualMeetingsFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (fragment == null) {
            fragment = new VirtualMeetingsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commitNow();
        }
        presenter = new VirtualMeetingListPresenter(this, RepositoryProvider.getInstance(this), fragment, this);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear button's setText, so clearing filters
                // again with an empty string.
                presenter.filterVirtualMeetings(s.toString());
            }
        });
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
            }
        });
        View add = findViewById(R.id.ivAddMeeting);
        add.setVisibility(PermissionUtils.isAddEnabled(this) ? View.VISIBLE : View.GONE);
        add.setOnClickListener(v -> VMEditActivity.Companion.startEdit(this, null, EditMode.CREATE));
    }

    /**
     * Hides or shows only the clear icon and leaves the search text as it is.
     */
    public void setSearchClearHidden(boolean hidden) {
        searchClear.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onMeetingSelected(VirtualMeeting meeting) {
        VMEditActivity.Companion.startEdit(this, meeting.getId(), EditMode.VIEW);
    }

    /**
     * Load start and success change nothing on this screen.
     */
    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadSucceeded() {
    }
}
