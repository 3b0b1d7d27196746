package com.welsanor.messaging.application;

import android.app.Activity;

import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.messaging.services.FrsipMessagingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;

import unnamed.Contact;
import unnamed.ContactNumber;
import unnamed.ContactsRepository;
import unnamed.User;
import unnamed.XmppManager;

/**
 * Application layer of the messaging module: holds the running messaging service and the
 * activity in front, and resolves IM users to display names.
 */
public abstract class MessagingApplication extends FrsipApplication {

    public FrsipMessagingService messagingService;
    public Activity currentActivity;
    public String activeChatUser;
    public final List<User> users = new ArrayList<>();

    public FrsipMessagingService getMessagingService() {
        return messagingService;
    }

    public void setMessagingService(FrsipMessagingService messagingService) {
        this.messagingService = messagingService;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public XMPPConnection getConnection() {
        return XmppManager.getInstance(this).getConnection();
    }

    /**
     * @return true when a chat screen is in front
     */
    public boolean isChatVisible() {
        return currentActivity != null;
    }

    public String getActiveChatUser() {
        return activeChatUser;
    }

    /** The screens are locked to landscape on tablet builds, to portrait otherwise. */
    public boolean isLandscape() {
        return getResources().getBoolean(com.welsanor.messaging.R.bool.isTablet);
    }

    /** The numbers of the directory contact of that id, to switch a chat between them; null when unknown. */
    public ContactNumber getSystemNumberExtension(String contactId) {
        Contact contact = ContactsRepository.create(this, this).getContactById(contactId);
        return contact == null ? null : ContactNumber.of(this, contact);
    }

    /** The numbers of the phone-book contact of that id, by label; null when it has none. */
    public ContactNumber getNativeNumberExtension(String contactId) {
        Map<String, String> numbers = ContactsRepository.create(this, this).getNumbersOfNativeContactBlocking(contactId).getData();
        if (numbers == null || numbers.isEmpty()) {
            return null;
        }
        ContactNumber number = new ContactNumber();
        number.getExtensions().putAll(numbers);
        Map.Entry<String, String> first = numbers.entrySet().iterator().next();
        number.setExtension(first.getKey(), first.getValue());
        return number;
    }

    public Class<? extends Activity> getLaunchActivityClass() {
        return getMainActivityClass();
    }

    /**
     * Display name of an IM user; the app overrides this with its contact lookup.
     */
    public String getFullNameByImUser(String imUser) {
        return imUser;
    }

    /**
     * Keeps the IM users of the conversations in use.
     */
    public void setUsers(List<User> users) {
        this.users.addAll(users);
    }

    /**
     * First and last name of an IM user ("firstName", "lastName"); the app overrides this with its contact lookup.
     */
    public Map<String, String> getNamesForUser(String imUser) {
        return new HashMap<>();
    }
}
