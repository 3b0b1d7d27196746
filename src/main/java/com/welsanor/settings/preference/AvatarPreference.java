/*
 * Renders the account header row in settings: name, summary, avatar, a presence status button with
 * a popup, a sign-out button and a change-password link that stays hidden. Every constructor reads
 * the stored presence state and text into fields, and each bind builds the button label from those
 * fields. setStatus changes the fields and updates the button if a row is already bound. Name,
 * summary and avatar are filled only if setUser was called before binding. verifyThenRefresh
 * downloads the avatar and then calls notifyChanged so the row binds again.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welsanor.messaging.v2.edit.status.EditPresenceStatusDialogActivity;

import welsanor.com.root.R;

import org.linphone.setup.RootChangePasswordActiveActivity;

import unnamed.AccountPrefs;
import unnamed.AppUtils;
import unnamed.ContactSyncHelper;
import unnamed.PresenceState;
import unnamed.PresenceStrings;
import androidx.preference.PreferenceViewHolder;

public class AvatarPreference extends NormalPreference {

    /**
     * Supplies the texts and the sign-out action; the row asks it for these only while binding and
     * when sign-out is clicked.
     */
    public interface AccountInfo {

        String getName();

        String getSummary();

        boolean isSignOutEnabled();

        void signOut();
    }

    /**
     * Null until setUser is called; while null, a bind leaves the base texts in place and sign-out
     * clicks do nothing.
     */
    public AccountInfo user;

    public Button statusButton;
    public Context context2;
    /**
     * Starts at 1 but is overwritten from stored values by loadPresence in every constructor.
     */
    public int presenceState = 1;
    public String statusText = "";

    public AvatarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadPresence(context);
    }

    public AvatarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadPresence(context);
    }

    public AvatarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPresence(context);
    }

    public AvatarPreference(Context context) {
        super(context);
        loadPresence(context);
    }

    /**
     * Runs once per construction, so the cached presence reflects the stored values at creation;
     * later changes must come through setStatus.
     */
    public void loadPresence(final Context context){
        this.context2 = context;
        this.presenceState = AppUtils.getPresenceState(context);
        this.statusText = AppUtils.getPresenceStatus(context);
    }

    /**
     * Custom text wins over the state label, so setStatus(2, "") shows the label for state 2. If
     * the row is not bound yet, only the fields change and the next bind shows them. pText must
     * not be null, because equals is called on it.
     */
    public void setStatus(int pState , String pText){
        this.presenceState = pState;
        this.statusText = pText;
        if (statusButton != null){
            if (!statusText.equals("")){
                statusButton.setText(statusText);
            }else{
                statusButton.setText(PresenceStrings.getStatusLabel(this.presenceState , this.getContext()));
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView name = (TextView) holder.findViewById(android.R.id.title);
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        TextView password = (TextView) holder.findViewById(R.id.change_password);
        ImageView image = (ImageView) holder.findViewById(android.R.id.icon);
        FrameLayout signOutButton = (FrameLayout) holder.findViewById(R.id.flSignOut);

        // Kept in a field so setStatus can relabel the button after binding, with the same rule of
        // custom text over state label.
        statusButton = (Button) holder.findViewById(R.id.bt_status);
        if (!statusText.equals("")){
            statusButton.setText(statusText);
        }else{
            statusButton.setText(PresenceStrings.getStatusLabel(this.presenceState , context2));
        }
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup offers two states. Choosing one only opens the edit dialog activity
                // with the item id, which is the state code, as the "state" extra; presence is not
                // changed here.
                PopupMenu popup = new PopupMenu(AvatarPreference.this.getContext(), v);
                popup.getMenu().add(0, PresenceState.AVAILABLE.code(), 0, PresenceState.AVAILABLE.labelRes());
                popup.getMenu().add(0, PresenceState.BREAK.code(), 0, PresenceState.BREAK.labelRes());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent mIntent = new Intent(AvatarPreference.this.context2 , EditPresenceStatusDialogActivity.class);
                        mIntent.putExtra("state" , item.getItemId());
                        AvatarPreference.this.context2.startActivity(mIntent);
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The presence status button is only offered by servers from version 5.3 on
        if (!AppUtils.isVersionAtLeast(AppUtils.getLastLoginServerVersion(this.getContext()), "5.3")){
            statusButton.setVisibility(View.GONE);
        }else{
            statusButton.setVisibility(View.VISIBLE);
        }

        // Delegates to the current user, so a user set after binding is still used on click.
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (user!=null){
                user.signOut();
            }
            }
        });
        // The link is always hidden, even though it is given a click handler.
        password.setVisibility(View.GONE);
        password.setOnClickListener(this::startChangePassword);
        if (user != null) {
            name.setText(user.getName());
            summary.setText(user.getSummary());
            // Loads the avatar for the stored account, with the default drawable as placeholder.
            ContactSyncHelper.loadAvatar(this.getContext(), image, AccountPrefs.getAccount(context2), R.drawable.user_avatar_default, false);
            // the preference has no title, summary or icon of its own, so the base class hid their views
            name.setVisibility(View.VISIBLE);
            summary.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            // Enabled only while the user allows sign-out; without a user, the button keeps its
            // previous enabled state.
            signOutButton.setEnabled(user.isSignOutEnabled());
        }
    }

    private void startChangePassword(View view) {
        Intent mIntent = new Intent(context2 , RootChangePasswordActiveActivity.class);
        context2.startActivity(mIntent);
    }

    /**
     * When the download finishes, the callback calls notifyChanged, so onBindViewHolder runs again
     * and reloads the image.
     */
    public void verifyThenRefresh() {
        ContactSyncHelper.downloadAvatar(this.context2, AccountPrefs.getAccount(this.context2), new Runnable() {
            @Override
            public void run() {
                AvatarPreference.this.refreshPreference();
            }
        });
    }

    public void refreshPreference() {
        this.notifyChanged();
    }

    public void setUser(AccountInfo user) {
        this.user = user;
    }
}
