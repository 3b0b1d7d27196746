package com.welsanor.virtualmeeting.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welsanor.virtualmeeting.R;
import com.welsanor.virtualmeeting.base.BaseActivity;

import unnamed.RepositoryProvider;
import unnamed.VirtualMeeting;
import unnamed.VirtualMeetingListPresenter;
import unnamed.VirtualMeetingsFragment;

/**
 * The virtual meetings screen (opened from the dial pad): the list of meetings with a search field.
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
                presenter.filterVirtualMeetings(s.toString());
            }
        });
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
            }
        });
    }

    public void setSearchClearHidden(boolean hidden) {
        searchClear.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onMeetingSelected(VirtualMeeting meeting) {
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadSucceeded() {
    }
}
