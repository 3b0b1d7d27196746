/*
 * Hosts the main screen, a tab bar of five screens whose fragments, icons and colors the concrete
 * app supplies through abstract factories. navigateTo maps each ActivityId to a fragment, to a
 * legacy status screen loaded in the background, or to the status editor activity, and show
 * commits the fragment. A tab screen clears the back stack and becomes contentFragment. A detail
 * screen goes to the second pane on tablets and is otherwise stacked over the content.
 * currentMenu, set by show and by selectTab, keeps a tab selection from reloading the screen
 * already shown.
 */
package org.linphone;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.healthcare.activities.FrsipWebActivity;
import com.welsanor.contacts.picker.corporate.CorporateContactPickerPresenter;
import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.messaging.v2.conversation.list.ConversationListFragment;
import com.welsanor.pushtotalk.services.PushToTalkService;
import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;
import com.welsanor.settings.v2.RootSettingsCategoryActivity;

import org.linphone.setup.RootChangePasswordActiveActivity;
import org.linphone.setup.RootLoginActivity;

import org.linphone.core.Address;

import unnamed.AbstractSettingsPresenter;
import unnamed.AccountManager2;
import unnamed.ActivityId;
import unnamed.AlarmHistoryScreen;
import unnamed.ImageChooserController;
import unnamed.AppUtils;
import unnamed.CallSettingsManager;
import unnamed.ContactDetailFragment;
import unnamed.ContactEditorFragment;
import unnamed.ContactPickerFragment;
import unnamed.ContactsListFragment;
import unnamed.DialerFragment;
import unnamed.FrsipContactOptionsScreen;
import unnamed.HistoryDetailScreen;
import unnamed.MissedPttStore;
import unnamed.PermissionsFragment;
import unnamed.PermissionsValidator;
import unnamed.RootSettingsFragment;
import unnamed.CallHistoryItem;
import unnamed.CallLogFragment;

import welsanor.com.root.R;

/**
 * The main screen: tabs Dialer, Contacts, History, Chat and Settings in {@code fragmentContainer};
 * on tablets, details open in the second pane {@code fragmentContainer2}.
 */
public abstract class RootMainActivity extends FrsipBaseActivity implements AbstractSettingsPresenter.CallActions {
    /** Set by the contact picker: true when the app's own contacts are chosen. */
    public static boolean appContactsSelected;
    /**
     * The screen last shown or the tab last selected; the tab listener compares against it to skip
     * needless navigation.
     */
    public ActivityId currentMenu;
    public Fragment contentFragment;
    public boolean menuLocked;
    public boolean timeSlotsDirty, prioritiesDirty;
    public View tabletMenu;
    public TabLayout tabLayout;
    public ImageChooserController echoCallback;
    public PermissionsValidator settingsListener;

    public abstract Fragment createAboutFragment();

    public abstract String getAccountType();

    public abstract int getChatIconRes();

    public abstract int getContactsIconRes();

    public abstract int getDialerIconResId();

    public abstract int getHistoryIconRes();

    public abstract int getSettingsIconRes();

    public abstract Class<? extends RootSplashActivity> getSplashActivityClass();

    public abstract Class<? extends RootLoginActivity> getLoginActivityClass();

    public abstract Class<? extends RootChangePasswordActiveActivity> getChangePasswordActivityClass();

    public abstract Class<? extends RootSettingsCategoryActivity> getSettingsCategoryClass();

    public abstract Class<? extends FrsipWebActivity> getWebActivityClass();

    public abstract Class<? extends FrsipCallScreenActivity> getCallScreenActivityClass();

    public abstract int getTabIndicatorColorA();

    public abstract int getTabTextColorA();

    public abstract int getTabIndicatorColorB();

    public abstract int getTabTextColorB();

    public abstract int getDefaultIconColor();

    public abstract int getDefaultIconColorRes();

    public abstract int getAccentColorRes();

    public abstract RootSettingsFragment createRootSettingsFragment(AccountManager2 accountManager2, boolean ringingEnabled, boolean notifyEnabled, AbstractSettingsPresenter.CallActions callActions);

    public abstract HistoryDetailScreen createHistoryDetailFragment();

    public abstract ContactPickerFragment createCorporateFragment();

    public abstract FrsipContactOptionsScreen createFrsipContactOptionsFragment();

    public abstract ContactEditorFragment createEditContactFragment();

    public abstract ContactsListFragment createContactFragment();

    public abstract DialerFragment createDialerFragment();

    public abstract Fragment createSettingsFragment();

    public abstract String getDeepLinkScheme();

    public abstract int getStatusIdFromRes();

    public abstract ContactDetailFragment getContactFragment();

    public abstract ContactEditorFragment getContactEditFragment();

    public abstract CallLogFragment createHistoryFragment();

    public abstract ConversationListFragment getConversationListFragment();

    public abstract Fragment createAlarmDetailFragment();

    public abstract AlarmHistoryScreen createAlarmHistoryFragment();

    /** The status editor that the legacy status list opens (FRSIPSTATUSEDITOR). */
    public abstract Class<? extends FrsipStatusEditorActivity> getStatusEditorClass();

    @Override
    public int getLayoutResId() {
        return R.layout.main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        tabletMenu = findViewById(R.id.tabletMenu);
        tabLayout = findViewById(R.id.tabLayout);
        // The tabs are added before the listener is attached, so adding them (which selects the
        // first one) does not trigger navigation. The first screen is opened explicitly below.
        addTab(getDialerIconResId(), R.string.tab_dialer, ActivityId.DIALER);
        addTab(getContactsIconRes(), R.string.tab_contacts, ActivityId.CONTACTS);
        addTab(getHistoryIconRes(), R.string.tab_history, ActivityId.HISTORY);
        addTab(getChatIconRes(), R.string.tab_chat, ActivityId.CHAT);
        addTab(getSettingsIconRes(), R.string.tab_settings, ActivityId.SETTINGS);
        // getDefaultIconColor is passed to getColor, so it must return a color resource id.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(getDefaultIconColor()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ActivityId id = (ActivityId) tab.getTag();
                // Selecting the tab of the screen already shown does nothing. For example,
                // selectTab sets currentMenu before calling tab.select(), so the callback finds
                // them equal.
                if (id != currentMenu) {
                    navigateTo(id, null, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Only on a fresh start; after recreation the fragment manager restores the fragments that
        // were shown.
        if (savedInstanceState == null) {
            // a number the click-to-call link brought before the SIP service was ready: the dial pad shows it
            String numberToCall = getIntent().getStringExtra("com.welsanor.DeepLinkActivity.NUMBER_TO_CALL");
            Bundle extras = null;
            if (numberToCall != null) {
                extras = new Bundle();
                extras.putString("SipUri", numberToCall);
            }
            // Opened as a tab screen, so the back stack starts empty.
            navigateTo(ActivityId.DIALER, extras, true);
        }
    }

    /** A tab with its label, and the app's icon when it gives one (0: none). */
    private void addTab(int iconRes, int textRes, ActivityId id) {
        TabLayout.Tab tab = tabLayout.newTab().setText(textRes).setTag(id);
        // A tab for which the app returns icon 0 shows text only.
        if (iconRes != 0) {
            tab.setIcon(iconRes);
        }
        tabLayout.addTab(tab);
    }

    public boolean isTablet() {
        // The choice between one and two panes follows the isTablet boolean resource.
        return getResources().getBoolean(R.bool.isTablet);
    }

    public void setCurrentMenu(ActivityId currentMenu) {
        this.currentMenu = currentMenu;
    }

    public void setContentFragment(Fragment contentFragment) {
        this.contentFragment = contentFragment;
    }

    public void navigateToMenu(ActivityId id, Bundle extras) {
        // Opens a screen as a detail: the back stack is kept, and outside the second pane an entry
        // is added.
        navigateTo(id, extras, false);
    }

    /**
     * Shows the screen {@code id}. Tab screens replace the content; detail screens open in the
     * second pane on tablets, else over the content with a back-stack entry.
     *
     * @param isMenu true for a tab screen, which clears the back stack
     */
    public void navigateTo(ActivityId id, Bundle extras, boolean isMenu) {
        Fragment fragment;
        boolean detail = false;
        // Each case only picks the fragment and whether it is a detail, and show does the
        // transaction. The cases that return early either show their screen later or start an
        // activity.
        switch (id) {
            case DIALER:
                fragment = createDialerFragment();
                break;
            case CONTACTS:
                fragment = createContactFragment();
                break;
            case HISTORY:
                fragment = createHistoryFragment();
                break;
            case CHAT:
                fragment = getConversationListFragment();
                break;
            case SETTINGS:
                // The settings screen gets the account manager for the current call settings (the
                // numbering plan and the server's timezone offset), with ringing and notifications
                // on and this activity as its call actions.
                fragment = createRootSettingsFragment(
                        AccountManager2.getInstance(this, CallSettingsManager.Companion.create(this, AppUtils.isHttpNumberingPlan(this), (int) AppUtils.getServerTimezoneOffset(this))),
                        true, true, this);
                break;
            case FRSIPCONTACTEDIT:
                fragment = getContactEditFragment();
                detail = true;
                break;
            case CONTACT_DETAILS:
                fragment = getContactFragment();
                detail = true;
                break;
            case ALARM_HISTORY:
                fragment = createAlarmHistoryFragment();
                break;
            case ALARM_HISTORY_DETAILS:
                fragment = createAlarmDetailFragment();
                detail = true;
                break;
            case CALL_DETAILS:
                fragment = createHistoryDetailFragment();
                detail = true;
                break;
            case CORPORATE:
                ContactPickerFragment corporate = createCorporateFragment();
                // The presenter is built with the picker and this activity, and no reference to it
                // is kept here.
                new CorporateContactPickerPresenter(this, corporate, null);
                fragment = corporate;
                detail = true;
                break;
            case STATUSMANAGER:
                // the legacy status list shows the statuses once they are loaded
                SettingsActivityNew.loadStatuses(this, new Runnable() {
                    @Override
                    public void run() {
                        // id, extras and isMenu are captured, so the list opens with the arguments
                        // of the original request, as a detail.
                        show(id, new StatusManagerNew(), extras, isMenu, true);
                    }
                });
                return;
            case MYSTATUS:
                // the legacy "My status" list shows the statuses once they are loaded
                new Thread(() -> {
                    // The statuses load on a new thread, and show is then called back on the UI
                    // thread.
                    SettingsActivity.loadStatuses(this);
                    runOnUiThread(() -> show(id, new StatusManager(), extras, isMenu, true));
                }).start();
                return;
            case STEPSACTIVITY:
                fragment = new StepsActivity();
                detail = true;
                break;
            case TIMESLOTEDITOR:
                fragment = new TimeSlotEditor();
                detail = true;
                break;
            case FRSIPSTATUSEDITOR:
                Intent editor = new Intent(this, getStatusEditorClass());
                // When the status list is editing an existing status, that status's id goes to the
                // editor; otherwise the editor opens without one.
                if (StatusManagerNew.isEditingExisting) {
                    editor.putExtra("com.welsanor.settings.number.stastus.editor.FrsipStatusEditorActivity.STATUS_ID", StatusManagerNew.editedStatus.getId());
                }
                // The enum's ordinal serves as the request code that onActivityResult matches.
                startActivityForResult(editor, ActivityId.FRSIPSTATUSEDITOR.ordinal());
                return;
            default:
                // Any other id, TALK among them, opens nothing.
                return;
        }
        show(id, fragment, extras, isMenu, detail);
    }

    /** The status editor is closed: the status list is loaded again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityId.FRSIPSTATUSEDITOR.ordinal()) {
            // Whatever the editor returned, the top back-stack entry is popped and the status list
            // is opened again as a detail, so it reloads the statuses.
            getSupportFragmentManager().popBackStack();
            navigateTo(ActivityId.STATUSMANAGER, null, false);
        }
        // the picture that the account header's chooser ({@link #setEchoCallback}) asked for goes to it
        if ((requestCode == 294 || requestCode == 291) && resultCode == RESULT_OK && echoCallback != null) {
            echoCallback.submit(requestCode, data);
        }
    }

    private void show(ActivityId id, Fragment fragment, Bundle extras, boolean isMenu, boolean detail) {
        // Set before committing, so currentMenu names the screen even for a detail, and selecting
        // a tab afterwards counts as a change.
        currentMenu = id;
        if (extras != null) {
            fragment.setArguments(extras);
        }
        if (isMenu) {
            // A null name with INCLUSIVE pops every entry before the new tab replaces the content.
            getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On a tablet, a detail replaces the second pane and adds no back-stack entry. On a phone
        // it replaces the content and is stacked so back returns to the previous screen. A tab
        // screen is never stacked.
        if (detail && isTablet()) {
            transaction.replace(R.id.fragmentContainer2, fragment);
        } else {
            transaction.replace(R.id.fragmentContainer, fragment);
            if (!isMenu) {
                transaction.addToBackStack(id.name());
            }
        }
        // Allowing state loss lets this run after onSaveInstanceState, e.g. when a background
        // status load finishes late. The catch is that such a commit is not kept in the saved
        // state.
        transaction.commitAllowingStateLoss();
        if (isMenu) {
            // Only tab screens become contentFragment; a detail leaves it pointing at the tab
            // underneath.
            contentFragment = fragment;
        }
    }

    private void selectTab(ActivityId id) {
        // currentMenu is set first, so the listener fired by tab.select() sees no change and does
        // not navigate again.
        currentMenu = id;
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Tags are compared by identity, which works for enum constants, and a tab that is
            // already selected is left alone.
            if (tab != null && tab.getTag() == id && !tab.isSelected()) {
                tab.select();
            }
        }
    }

    public void selectDialerMenu() {
        selectTab(ActivityId.DIALER);
    }

    public void selectContactsMenu() {
        selectTab(ActivityId.CONTACTS);
    }

    public void selectHistoryMenu() {
        selectTab(ActivityId.HISTORY);
    }

    public void setTabLayoutVisible(boolean visible) {
        if (tabLayout != null) {
            tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the detail screen of the calls with {@code address}, {@code log} being the one tapped.
     */
    public void showCallDetails(Address address, CallHistoryItem log) {
        Bundle extras = new Bundle();
        // The call details screen receives the address as a plain uri string and the id of the log
        // entry that was tapped.
        extras.putString("address", address.asStringUriOnly());
        extras.putString("callId", log.getId());
        navigateTo(ActivityId.CALL_DETAILS, extras, false);
    }

    public void showDialer() {
        navigateTo(ActivityId.DIALER, null, true);
    }

    /**
     * Opens the phone's contact editor with {@code number} filled in.
     */
    public void addContact(String number) {
        // ACTION_INSERT on the contacts uri opens the system's new-contact editor with the number
        // prefilled; nothing is saved from here.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        startActivity(intent);
    }

    /**
     * The dialer's menu button: shows the tablet menu that the dialer hides.
     */
    public void endCallIfIdle() {
        // Only reveals the tablet menu view, and only where the layout has one.
        if (tabletMenu != null) {
            tabletMenu.setVisibility(View.VISIBLE);
        }
    }

    public void setEchoCallback(ImageChooserController callSession) {
        echoCallback = callSession;
    }

    /** Shows the About screen over the settings, back returns to them. */
    public void showAbout() {
        // Replaces the main container even on tablets and adds an unnamed back-stack entry;
        // currentMenu is left unchanged.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, createAboutFragment())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void onSettingsResumed() {
        selectTab(ActivityId.SETTINGS);
    }

    public void selectSettingsMenu() {
        selectTab(ActivityId.SETTINGS);
    }

    /** The talk screen shows: its tab is selected where the menu has one (not in Aspen Connect: push-to-talk is off). */
    public void selectTalkFallback() {
        // None of the five tabs added in onCreate is TALK, so with those tabs alone this only sets
        // currentMenu.
        selectTab(ActivityId.TALK);
    }

    /** The push-to-talk talks missed, on the talk tab where the menu has one. */
    public void updateMissedPttBadge() {
        PushToTalkService service = ((RootApplication) getApplication()).getPushToTalkService();
        // The loop runs only when there is a tab layout and a running push-to-talk service;
        // without either, no badge is touched.
        for (int i = 0; tabLayout != null && service != null && i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getTag() != ActivityId.TALK) {
                continue;
            }
            int missed = 0;
            // The missed counts of all groups the service knows are summed; e.g. 2 and 3 show a
            // badge of 5, and a total of 0 hides the badge.
            for (String groupId : service.getGroups().keySet()) {
                missed += MissedPttStore.getMissedCount(this, groupId);
            }
            tab.getOrCreateBadge().setNumber(missed);
            tab.getOrCreateBadge().setVisible(missed > 0);
        }
    }

    public PermissionsValidator getSettingsListener() {
        // The permissions fragment is found by its tag or added without a view, then cached in
        // settingsListener for later calls.
        if (settingsListener == null) {
            PermissionsFragment fragment = (PermissionsFragment) getSupportFragmentManager().findFragmentByTag(PermissionsFragment.getTAG());
            if (fragment == null) {
                fragment = PermissionsFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(fragment, PermissionsFragment.getTAG()).commit();
            }
            settingsListener = fragment;
        }
        return settingsListener;
    }

    /**
     * Of the call actions, only onHangup does anything here; the others are empty.
     */
    @Override
    public void onMute() {
    }

    @Override
    public void onSpeaker() {
    }

    /** Called by the settings presenter once the calls are ended for a sign-out: signs out, back to the login screen. */
    @Override
    public void onHangup() {
        ((FrsipApplication) getApplication()).forceSignOut();
        // Closes this screen after the sign-out. When forceSignOut found no session and returned
        // early, closing the screen is all that happens.
        finish();
    }

    @Override
    public void onHold() {
    }

    @Override
    public void onRecord() {
    }

    @Override
    public void onVideo() {
    }
}
