/*
 * Adapts the shared main screen to this app by overriding its hooks. These choose the activity
 * classes opened for splash, login, password change, settings, status editing and calls, the
 * fragments built for each tab and detail screen, and the resources to use. Most fragment
 * factories return a new instance per call, but the call-history and conversation-list fragments
 * are created once and cached in fields. The settings fragment is paired with a SettingsPresenter
 * when it is created. showAlarmHistoryDetails refreshes an alarm detail fragment that is already
 * visible, and otherwise navigates to that screen with its position and missed-call flag.
 */
package com.welsanor.frsipmobile.aspenconnect.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.healthcare.activities.FrsipWebActivity;
import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.frsipmobile.aspenconnect.history.alarm.AlarmHistoryFragment;
import com.welsanor.frsipmobile.aspenconnect.login.ChangePasswordActivity;
import com.welsanor.frsipmobile.aspenconnect.login.LoginActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.SettingsCategoryActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.status.editor.StatusEditorActivity;
import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;
import com.welsanor.messaging.v2.conversation.list.ConversationListFragment;
import com.welsanor.settings.v2.RootSettingsCategoryActivity;
import com.welsanor.settings.v2.SettingsFragment;

import org.linphone.RootMainActivity;
import org.linphone.RootSplashActivity;
import org.linphone.setup.RootChangePasswordActiveActivity;
import org.linphone.setup.RootLoginActivity;

import unnamed.AbstractSettingsPresenter;
import unnamed.AboutFragment;
import unnamed.ActivityId;
import unnamed.AccountManager2;
import unnamed.AccountPrefs;
import unnamed.AlarmHistory;
import unnamed.AlarmHistoryDetailFragment;
import unnamed.AlarmHistoryScreen;
import unnamed.AppUtils;
import unnamed.ContactDetailFragment;
import unnamed.ContactDetailFragmentImpl;
import unnamed.ContactEditorFragment;
import unnamed.ContactEditorFragmentImpl;
import unnamed.ContactPickerFragment;
import unnamed.ContactPickerFragmentImpl;
import unnamed.ContactsListFragment;
import unnamed.DeviceUtils;
import unnamed.DialerFragment;
import unnamed.DialerFragmentImpl;
import unnamed.FrsipContactOptionsScreen;
import unnamed.FrsipContactOptionsScreenImpl;
import unnamed.HistoryDetailScreen;
import unnamed.CallLogFragment;
import unnamed.CallLogFragmentImpl;
import unnamed.HistoryDetailScreenImpl;
import unnamed.NetworkMonitor;
import unnamed.RootSettingsFragment;
import unnamed.SettingsFragmentImpl;
import unnamed.SettingsPresenter;

public class MainActivity extends RootMainActivity {
    /**
     * Cached call-history fragment, filled on the first createHistoryFragment call and returned
     * unchanged after that.
     */
    public CallLogFragment serviceHelper;
    /**
     * Cached conversation list, filled on the first getConversationListFragment call.
     */
    public ConversationListFragment conversationListFragment;

    @Override
    public Class<? extends FrsipStatusEditorActivity> getStatusEditorClass() {
        return StatusEditorActivity.class;
    }

    @Override
    public Fragment createAboutFragment() {
        return new AboutFragment();
    }

    @Override
    public String getAccountType() {
        // The account type is read from the app_package string resource, so changing that resource
        // changes the account type.
        return getResources().getString(R.string.app_package);
    }

    /**
     * Zero is returned from these icon, tab colour and accent hooks instead of a resource id.
     */
    @Override
    public int getChatIconRes() {
        return 0;
    }

    @Override
    public int getContactsIconRes() {
        return 0;
    }

    @Override
    public int getDialerIconResId() {
        return 0;
    }

    @Override
    public int getHistoryIconRes() {
        return 0;
    }

    @Override
    public int getSettingsIconRes() {
        return 0;
    }

    @Override
    public Class<? extends RootSplashActivity> getSplashActivityClass() {
        return SplashActivity.class;
    }

    @Override
    public Class<? extends RootLoginActivity> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public Class<? extends RootChangePasswordActiveActivity> getChangePasswordActivityClass() {
        return ChangePasswordActivity.class;
    }

    @Override
    public Class<? extends RootSettingsCategoryActivity> getSettingsCategoryClass() {
        return SettingsCategoryActivity.class;
    }

    @Override
    public Class<? extends FrsipWebActivity> getWebActivityClass() {
        // No web activity class is supplied, so callers of this hook receive null.
        return null;
    }

    @Override
    public Class<? extends FrsipCallScreenActivity> getCallScreenActivityClass() {
        return CallScreenActivity.class;
    }

    @Override
    public int getTabIndicatorColorA() {
        return 0;
    }

    @Override
    public int getTabTextColorA() {
        return 0;
    }

    @Override
    public int getTabIndicatorColorB() {
        return 0;
    }

    @Override
    public int getTabTextColorB() {
        return 0;
    }

    @Override
    public int getDefaultIconColor() {
        return R.color.colorPrimary;
    }

    @Override
    public int getDefaultIconColorRes() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public int getAccentColorRes() {
        return 0;
    }

    @Override
    public RootSettingsFragment createRootSettingsFragment(AccountManager2 accountManager2, boolean b, boolean b1, AbstractSettingsPresenter.CallActions callActions) {
        // The presenter is built with the new fragment, but its reference is not kept here, and
        // only the fragment is returned. b and b1 pass through unchanged, followed by the device
        // options, a literal false, the app settings option, callActions and the base class
        // settings listener.
        SettingsFragmentImpl rootSettingsFragment = new SettingsFragmentImpl();
        new SettingsPresenter(
                getApplication(),
                rootSettingsFragment,
                accountManager2,
                b,
                b1,
                DeviceUtils.getPrimaryOption(),
                DeviceUtils.isSecondaryFeatureEnabled(),
                false,
                AppUtils.getSettingsOption(this),
                callActions,
                getSettingsListener()
        );
        return rootSettingsFragment;
    }

    @Override
    public HistoryDetailScreen createHistoryDetailFragment() {
        return new HistoryDetailScreenImpl();
    }

    @Override
    public ContactPickerFragment createCorporateFragment() {
        return new ContactPickerFragmentImpl();
    }

    @Override
    public FrsipContactOptionsScreen createFrsipContactOptionsFragment() {
        return new FrsipContactOptionsScreenImpl();
    }

    @Override
    public ContactEditorFragment createEditContactFragment() {
        // Both this and getContactEditFragment return a fresh ContactEditorFragmentImpl on each
        // call.
        return new ContactEditorFragmentImpl();
    }

    @Override
    public ContactsListFragment createContactFragment() {
        return new ContactsListFragment();
    }

    @Override
    public DialerFragment createDialerFragment() {
        return new DialerFragmentImpl();
    }

    @Override
    public Fragment createSettingsFragment() {
        return new SettingsFragment();
    }

    @Override
    public String getDeepLinkScheme() {
        return "";
    }

    @Override
    public int getStatusIdFromRes() {
        return 0;
    }

    @Override
    public ContactDetailFragment getContactFragment() {
        return new ContactDetailFragmentImpl();
    }

    @Override
    public ContactEditorFragment getContactEditFragment() {
        return new ContactEditorFragmentImpl();
    }

    @Override
    public CallLogFragment createHistoryFragment() {
        // The fragment is created only on the first call. Later calls return the same instance,
        // unlike most other factories here, which build a new one each time.
        if (serviceHelper == null) {
            serviceHelper = new CallLogFragmentImpl();
        }
        return serviceHelper;
    }

    @Override
    public ConversationListFragment getConversationListFragment() {
        if (conversationListFragment == null) {
            conversationListFragment = new ConversationListFragment();
        }
        return conversationListFragment;
    }

    public void showAlarmHistoryDetails(int position, boolean isMissedCall) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer2);
        // Rebinding in place needs three conditions: a fragment in fragmentContainer2, that
        // fragment being attached, and the current menu being the alarm detail screen. The cast
        // below relies on that menu check to mean the fragment is an AlarmHistoryDetailFragment.
        if (fragment != null && fragment.isAdded() && this.currentMenu == ActivityId.ALARM_HISTORY_DETAILS) {
            // The history key is the account key with the flag appended as text, so an account key
            // K gives Ktrue for missed calls and Kfalse otherwise.
            String key = AccountPrefs.getAccountKey(this) + isMissedCall;
            // position indexes the list stored under that key, so it must lie within that list's
            // range.
            AlarmHistory alarmHistory = (AlarmHistory) NetworkMonitor.getInstance().getHistory(key).get(position);
            ((AlarmHistoryDetailFragment) fragment).bindAlarmHistory(alarmHistory);
            return;
        }
        // When the detail screen is not showing, the position and flag travel as arguments under
        // the literal keys position and isMissedCall.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("isMissedCall", isMissedCall);
        navigateToMenu(ActivityId.ALARM_HISTORY_DETAILS, bundle);
    }

    @Override
    public Fragment createAlarmDetailFragment() {
        return new AlarmHistoryDetailFragment();
    }

    @Override
    public AlarmHistoryScreen createAlarmHistoryFragment() {
        return new AlarmHistoryFragment();
    }
}
