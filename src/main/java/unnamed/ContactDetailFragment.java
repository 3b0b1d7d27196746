/*
 * Shows one contact's details as a list and keeps them in step with the server's phonebook record.
 * start saves the contact to the local store and puts the stored record in the shared static
 * contactsDatabase field. onCreateView reads that field, builds the header and calls
 * populateDetails to fill the list. onResume may fetch the record again, write the changed columns
 * into the "contacts" table, re-read the row and repopulate. Subclasses supply colors,
 * backgrounds, the default picture and the messaging screen, and a 0 resource means the built-in
 * default.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.welsanor.frsipmobile.aspenconnect.contacts.editor.RemoteContactEditorActivity;
import com.welsanor.messaging.v2.message.list.MessageListActivity;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.LinphoneApp;
import org.linphone.RootMainActivity;

/**
 * FRSIPContactDetail -> displays contact details
 */
public abstract class ContactDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * List of detail rows; populateDetails gives it a new adapter on every call, and onCreateView
     * finds it before the first call.
     */
    public ListView detailsList;
    /**
     * Record on screen, first taken from the shared contactsDatabase field and swapped for the
     * re-read row after a server refresh.
     */
    public ContactsDatabase2 contact;
    /**
     * Result of contact.toString(), shown as the header and passed as the display name to the call
     * helpers.
     */
    public String contactName;
    /**
     * Taken from rootView only when a contact exists; the row adapter and the "cannot edit" dialog
     * use it.
     */
    public Context context;
    /**
     * backButton is hidden when the host is RootMainActivity.
     */
    public ImageView contactPicture, backButton;
    /**
     * Rebuilt from empty on each populateDetails call; the adapter made in that call wraps this
     * same list.
     */
    public List<DetailItem> details;
    public View rootView;
    public LinearLayout contactNameLayout;
    /**
     * Loaded from assets in onCreateView: narrow bold for row labels, bold for row values,
     * semibold for the name, regular for the company, department and job title lines.
     */
    public Typeface boldTypeface, narrowBoldTypeface, semiboldTypeface, regularTypeface;
    /**
     * Stays null when no contact was selected, because onCreateView returns before finding it;
     * setLoadingVisible checks for that.
     */
    public FrameLayout editContactLayout;
    /**
     * Found together with editContactLayout, so both are null or both are set.
     */
    public ProgressBar loadingProgress;

    // Contact opened for editing
    public static ContactsDatabase2 editingContact;
    /**
     * Set to true when inflating the layout throws; nothing here sets it back to false.
     */
    public static boolean inflateFailed = false;

    /**
     * Latest resumed fragment, set in onResume and cleared in onDestroy.
     */
    public static ContactDetailFragment instance;

    /**
     * Picture resource worked out in onCreateView; a subclass returning 0 gets unknown_small.
     */
    public int defaultPictureRes;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On each resume, records itself as the current instance, syncs the host menu and may start a
     * server refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Assigned on every resume, so the static always names the fragment that came to the front
        // last.
        instance = this;

        // Inside the main activity the contacts menu entry is selected and the back arrow hidden,
        // because that activity does its own navigation.
        if (getActivity() instanceof RootMainActivity) {
            ((RootMainActivity) getActivity()).selectContactsMenu();
            backButton.setVisibility(View.GONE);
        }
        // refresh the contact from the server
        if (AppUtils.isFourPointZero(getActivity()) && LinphoneApp.contactsDatabase != null &&
                !DeviceUtils.isTablet()) {
            // Refreshes only on the 4.0 path, off tablets and when a record is loaded; the id
            // comes from the shared field, which onCreateView and the refresh callback keep equal
            // to contact.
            updateContactFromServer(LinphoneApp.contactsDatabase.contactId);
        }
    }

    /**
     * Opens the main screen's contact detail screen on {@code contact}, kept in the local contacts store that the
     * screen reads and refreshes from the server.
     */
    public static void start(Activity activity, Contact contact) {
        // A new store is opened for each call; the record read back from it also acts as the
        // database helper that updateContactFromServer writes through.
        ContactsDatabase2 store = new ContactsDatabase2(activity);
        store.save(contact);
        // The contact is re-read by id after saving, so the shared field holds the stored row
        // rather than the caller's object.
        LinphoneApp.contactsDatabase = store.getContactById(contact.getId());
        ((RootMainActivity) activity).navigateTo(ActivityId.CONTACT_DETAILS, null, false);
    }

    /**
     * Return 0 to use R.drawable.unknown_small.
     */
    public abstract int getDefaultPictureRes();

    /**
     * Return 0 to use android.R.color.primary_text_light for the name.
     */
    public abstract int getNameColorRes();

    /**
     * Return 0 to use android.R.color.tab_indicator_text for the company, department and job title
     * lines.
     */
    public abstract int getSubtitleColorRes();


    /**
     * Sends a PhonebookRecordGet request for contactId and, once the response arrives, copies its
     * mapped fields into the local "contacts" row, then reloads and redraws the details. The
     * spinner is shown at once and hidden whether the update succeeds, matches no row, fails to
     * parse or gets a network error.
     */
    public final void updateContactFromServer(String contactId) {
        // Showing the spinner also hides the edit button until the request finishes.
        setLoadingVisible(true);
        HashMap<String, String> params = new HashMap<>();
        // The id is the only request parameter.
        params.put("id", contactId);
        ApiRequest request = new ApiRequest(MessagingUtils.getInstance().getChatManager(), ApiRequest.RequestType.PhonebookRecordGet,
                null, params, new ApiRequest.ResponseLogger(ApiRequest.RequestType.PhonebookRecordGet) {

            @Override
            public void onResponse(JSONObject response) {
                // The base logger sees the response before the row is touched.
                super.onResponse(response);

                try {
                    // Walks every top-level key of the response object.
                    Iterator<?> iter = response.keys();
                    boolean updateSuccess;
                    int rowsUpdated;

                    ContentValues contactValues = new ContentValues();

                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        // "id" is left out because it selects the row in the WHERE clause; keys
                        // that ContactFieldMapper does not map are dropped.
                        if (!key.equals("id") && ContactFieldMapper.isMappedField(key)) {
                            // A JSON null becomes an SQL NULL; any other value is stored as text,
                            // so a number 3 is written as "3".
                            String value = response.isNull(key) ? null : String.valueOf(response.get(key));
                            contactValues.put(ContactFieldMapper.columnName(key), value);
                        }
                    }
                    // Writes through the shared record, which also acts as the database helper.
                    SQLiteDatabase myWritableDb = LinphoneApp.contactsDatabase.getWritableDatabase();

                    // update the record in the table
                    myWritableDb.beginTransaction();

                    // Updates only the row whose id equals contactId; for {"id":"42","fax":null},
                    // if fax is mapped, row 42 gets its fax column set to NULL.
                    rowsUpdated = myWritableDb.update("contacts", contactValues, "id = ?",
                            new String[]{contactId});
                    // Zero rows means no local row has this id, so the screen is not redrawn.
                    updateSuccess = rowsUpdated > 0;
                    // Marked successful before endTransaction so the update is committed rather
                    // than rolled back.
                    myWritableDb.setTransactionSuccessful();
                    myWritableDb.endTransaction();

                    if (updateSuccess) {
                        Logger.log("successfully updated contact id = " + contactId);
                        // Redraws only while attached, since populateDetails needs the activity
                        // and getString.
                        if (getActivity() != null) {
                            // populate details
                            LinphoneApp.contactsDatabase = LinphoneApp.contactsDatabase.getContactById(contactId);
                            // The shared field and contact now point at the same freshly read
                            // object, so the next refresh and the editor see the new values.
                            contact = LinphoneApp.contactsDatabase;
                            populateDetails();
                        }
                    }

                    // Reached whether or not a row changed, so the spinner never stays up after a
                    // parsed reply.
                    setLoadingVisible(false);

                } catch (JSONException e) {
                    // Thrown by response.get for a key that cannot be read; the spinner is still
                    // hidden.
                    e.printStackTrace();
                    setLoadingVisible(false);
                }



            }
        }, new ApiRequest.ErrorHandler(getActivity(), ApiRequest.RequestType.PhonebookRecordGet) {
            @Override
            public void logError(VolleyError error) {
                // The base handler logs the error before the spinner is cleared.
                super.logError(error);
                NetworkResponse r = error.networkResponse;
                setLoadingVisible(false);
            }
        });

        // The request runs asynchronously on the chat manager's queue; this method returns before
        // any response.
        MessagingUtils.getInstance().getChatManager().addRequest(request);
    }

    /**
     * Builds the detail rows from contact, fills the company, department and job title header
     * lines, and attaches an adapter whose rows show call, email or messaging controls chosen by
     * comparing each row's label with localized strings. contact, rootView and context must
     * already be set.
     */
    public final void populateDetails() {
        // A new list each time, so a refresh cannot leave stale rows behind.
        details = new ArrayList<>();

        // The name pronunciation, other name and title rows are added only when the value has text
        // other than whitespace.
        if (contact.firstNamePronunciation != null && !contact.firstNamePronunciation.trim().equalsIgnoreCase("")) {
            if (contact.firstNamePronunciation != null && contact.firstNamePronunciation.length() >= 1) {
                details.add(new DetailItem(getString(R.string.contact_view_first_name_pronunciation), contact.firstNamePronunciation));
            }
        }

        if (contact.lastNamePronunciation != null && !contact.lastNamePronunciation.trim().equalsIgnoreCase("")) {
            if (contact.lastNamePronunciation != null && contact.lastNamePronunciation.length() >= 1) {
                details.add(new DetailItem(getString(R.string.contact_view_last_name_pronunciation), contact.lastNamePronunciation));
            }
        }

        if (contact.otherName != null && !contact.otherName.trim().equalsIgnoreCase("")) {
            if (contact.otherName != null && contact.otherName.length() >= 1) {
                details.add(new DetailItem(getString(R.string.contact_view_other_name), contact.otherName));
            }
        }

        if (contact.nameTitle != null && !contact.nameTitle.trim().equalsIgnoreCase("")) {
            if (contact.nameTitle != null && contact.nameTitle.length() >= 1)
                details.add(new DetailItem(getString(R.string.contact_view_name_title), contact.nameTitle));
        }

        // Company, department and job title go to fixed header TextViews instead of list rows, and
        // a blank value hides its view.
        if (contact.company != null && !contact.company.trim().equalsIgnoreCase("")) {
            if (contact.company != null && contact.company.length() >= 1) {
                ((TextView) rootView.findViewById(R.id.ContactCompany)).setText(contact.company);
                ((TextView) rootView.findViewById(R.id.ContactCompany)).setTypeface(regularTypeface);
                ((TextView) rootView.findViewById(R.id.ContactCompany)).setVisibility(View.VISIBLE);
            }
        } else {
            ((TextView) rootView.findViewById(R.id.ContactCompany)).setVisibility(View.GONE);
        }

        if (!contact.department.trim().equalsIgnoreCase("")) {
            if (contact.department != null && contact.department.length() >= 1) {
                ((TextView) rootView.findViewById(R.id.ContactDepartment)).setText(contact.department);
                ((TextView) rootView.findViewById(R.id.ContactDepartment)).setTypeface(regularTypeface);
                ((TextView) rootView.findViewById(R.id.ContactDepartment)).setVisibility(View.VISIBLE);
            }
        } else {
            ((TextView) rootView.findViewById(R.id.ContactDepartment)).setVisibility(View.GONE);
        }

        if (!contact.jobTitle.trim().equalsIgnoreCase("")) {
            if (contact.jobTitle != null && contact.jobTitle.length() >= 1) {
                ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setText(contact.jobTitle);
                ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setTypeface(regularTypeface);
                ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setVisibility(View.VISIBLE);
            }
        } else {
            ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setVisibility(View.GONE);
        }

        // Phone, mobile, other and SMS numbers become rows; the adapter gives these labels audio
        // and video call buttons.
        if (!contact.phoneNumber.trim().equalsIgnoreCase("")) {
            if (contact.phoneNumber != null && contact.phoneNumber.length() >= 1)
                details.add(new DetailItem(getString(R.string.contact_view_phone_number), contact.phoneNumber));
        }

        if (!contact.mobileNumber.trim().equalsIgnoreCase("")) {
            if (contact.mobileNumber != null && contact.mobileNumber.length() >= 1)
                details.add(new DetailItem(getString(R.string.contact_view_mobile_number), contact.mobileNumber));
        }
        if (!contact.otherNumber.trim().equalsIgnoreCase("")) {
            if (contact.otherNumber != null && contact.otherNumber.length() >= 1)
                details.add(new DetailItem(getString(R.string.contact_view_other_number), contact.otherNumber));
        }
        if (!contact.smsNumber.trim().equalsIgnoreCase("")) {
            if (contact.smsNumber != null && contact.smsNumber.length() >= 1)
                details.add(new DetailItem(getString(R.string.contact_view_sms_number), contact.smsNumber));
        }

        // Fax uses a label the adapter does not match, so its row gets no call buttons.
        if (!contact.fax.trim().equalsIgnoreCase("")) {
            if (contact.fax != null && contact.fax.length() >= 1)
                details.add(new DetailItem(getString(R.string.contact_view_fax), contact.fax));
        }

        // The email label is matched by the adapter, which shows an email icon instead of call
        // buttons.
        if (!contact.email.trim().equalsIgnoreCase("")) {
            if (contact.email != null && contact.email.length() >= 1)
                details.add(new DetailItem(getString(R.string.contact_view_email), contact.email));
        }

        if (!contact.location.trim().equalsIgnoreCase("")) {
            if (contact.location != null && contact.location.length() >= 1)
                details.add(new DetailItem(getString(R.string.contact_view_location), contact.location));
        }

        // Show info based on usertype
        if (contact.employeeType != null && !contact.employeeType.isEmpty()) {
            // Each missing value becomes "", so its row still appears, with an empty value.
            String ssoId = (contact.imUser != null && !contact.imUser.isEmpty()) ? contact.imUser : "";
            String userDisplayName = (contact.getDisplayName() != null && !contact.getDisplayName().isEmpty()) ? contact.getDisplayName() : "";
            String ssoFaculty = (contact.faculty != null && !contact.faculty.isEmpty()) ? contact.faculty : "";
            String userDepartment = (contact.uchatDepartment != null && !contact.uchatDepartment.isEmpty()) ? contact.uchatDepartment : "";
            String studyProgram = (contact.studyProgram != null && !contact.studyProgram.isEmpty()) ? contact.studyProgram : "";
            String studyYear = (contact.studyYear != null && !contact.studyYear.isEmpty()) ? contact.studyYear : "";
            String studyLevel = (contact.studyLevel != null && !contact.studyLevel.isEmpty()) ? contact.studyLevel : "";

            // Full name is added whenever employeeType is set, before the type-specific rows.
            details.add(new DetailItem(getString(R.string.uchat_full_name), userDisplayName));
            // defaultUserType gets the student rows: faculty, department, study program, year and
            // level; any other type gets SSO id, employee faculty and department.
            if(contact.employeeType.equals(ContactsDatabase2.defaultUserType)){
                details.add(new DetailItem(getString(R.string.uchat_faculty_student), ssoFaculty));
                details.add(new DetailItem(getString(R.string.uchat_department), userDepartment));
                details.add(new DetailItem(getString(R.string.uchat_study_program), studyProgram));
                details.add(new DetailItem(getString(R.string.uchat_study_year), studyYear));
                details.add(new DetailItem(getString(R.string.uchat_study_level), studyLevel));
            } else{
                details.add(new DetailItem(getString(R.string.uchat_ssoid), ssoId));
                details.add(new DetailItem(getString(R.string.uchat_faculty_employee), ssoFaculty));
                details.add(new DetailItem(getString(R.string.uchat_department), userDepartment));
            }
        }

        // The literal label "Send Message" marks this row; the adapter checks for that exact
        // string and hides the label and value to show the messaging controls.
        if (!contact.imUser.trim().equalsIgnoreCase("")) {
            if (contact.imUser != null && contact.imUser.length() >= 1) {
                if (AppUtils.isMessagingEnabled(getActivity())) {
                    details.add(new DetailItem("Send Message", context.getString(R.string.send_message)));
                }
            }
        }

        // With no rows, one placeholder with an empty label is shown; it matches no special label,
        // so it shows as plain text with no buttons.
        if (details.isEmpty()) {
            details.add(new DetailItem("", getString(R.string.no_details_available)));
        }

        // Uses the detail row layout; getView below draws each row itself instead of relying on
        // the default text binding.
        ArrayAdapter<DetailItem> adapter = new ArrayAdapter<DetailItem>(getActivity(), R.layout.contact_detail_list_item, R.id.details, details) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row views are recycled, so every branch below sets visibility and listeners
                // again instead of trusting the old state.
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent.
                    view = inflater.inflate(R.layout.contact_detail_list_item, null);
                }



                DetailItem thisDetail = this.getItem(position);
                // Copied into a final array so the click listeners below can read the label and
                // value.
                final String[] fields = {thisDetail.label, thisDetail.value};

                // audio/video call buttons
                if (fields[0].equals(getString(R.string.contact_view_phone_number))
                        || fields[0].equals(getString(R.string.contact_view_work_number))
                        || fields[0].equals(getString(R.string.contact_view_mobile_number))
                        || fields[0].equals(getString(R.string.contact_view_other_number))
                        || fields[0].equals(getString(R.string.contact_view_sms_number))) {
                    // Any of the five number labels gets both call buttons, with the row's value
                    // as the number to dial.
                    final ImageView audioCallButton = view.findViewById(R.id.dial);
                    final ImageView videoCallButton = view.findViewById(R.id.video_dial);
                    audioCallButton.setVisibility(View.VISIBLE);
                    videoCallButton.setVisibility(View.VISIBLE);

                    audioCallButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Dials the row value and passes contactName as the name for the call.
                            CallHelper.startAudioCall(requireActivity(), fields[1], contactName);
                        }
                    });
                    videoCallButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CallHelper.startVideoCall(requireActivity(), fields[1], contactName);
                        }
                    });
                    videoCallButton.setImageResource(R.drawable.contact_video_call_bg);
                    audioCallButton.setImageResource(R.drawable.contact_audio_call_bg);

                    // On tablets the video button keeps its space but is not shown.
                    if (DeviceUtils.isTablet()) {
                        videoCallButton.setVisibility(View.INVISIBLE);
                    }
                }
                // don't display call button for email addresses
                else if (fields[0].equals(getString(R.string.contact_view_email))) {
                    // add listener to video icon for email addresses
                    ImageView videoCallIcon = (ImageView) view.findViewById(R.id.video_dial);
                    // The dial icon is hidden, and the video icon slot is reused as an email
                    // button that shows only when an address is present.
                    ImageView dialIcon = (ImageView) view.findViewById(R.id.dial);
                    dialIcon.setVisibility(View.INVISIBLE);
                    if (fields[1] != null && !fields[1].isEmpty()) {
                        videoCallIcon.setVisibility(View.VISIBLE);
                    } else {
                        videoCallIcon.setVisibility(View.INVISIBLE);
                    }

                    videoCallIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fields[1].length() > 0) {
                                Intent emailIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("mailto:" + fields[1]));
                                startActivity(emailIntent);
                            }

                        }
                    });
                    videoCallIcon.setImageResource(R.drawable.email);
                } else {
                    // remove dial icon from all other
                    ImageView dialIcon = (ImageView) view.findViewById(R.id.dial);
                    // All other rows clear the dial image and listeners and hide both icons,
                    // undoing what a recycled phone or email row set up.
                    dialIcon.setImageDrawable(null);
                    view.setOnClickListener(null);
                    view.findViewById(R.id.dial).setOnClickListener(null);
                    view.findViewById(R.id.dial).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.video_dial).setVisibility(View.INVISIBLE);
                }

                // Every row forwards its click to this fragment's onClick, which does nothing here
                // unless a subclass overrides it.
                view.setOnClickListener(ContactDetailFragment.this);

                TextView tvDetailType = (TextView) view.findViewById(R.id.detailType);
                TextView tvDetailValue = (TextView) view.findViewById(R.id.details);
                FrameLayout tvSendMessage = (FrameLayout) view.findViewById(R.id.textSendMessage);
                Button sendMessage = (Button) view.findViewById(R.id.bSendMessage);

                // The messaging row swaps the label and value for the send-message panel.
                if (fields[0].equals("Send Message")) {
                    tvDetailType.setVisibility(View.GONE);
                    tvDetailValue.setVisibility(View.GONE);
                    tvSendMessage.setVisibility(View.VISIBLE);

                    sendMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                // Opens the subclass's message screen, with the contact's imUser
                                // as "other_id".
                                Intent intent = new Intent(getActivity(), getMessageActivityClass());
                                intent.putExtra("other_id", contact.imUser);
                                startActivity(intent);
                            }
                        }
                    });

                    //set up buttons
                    if (DeviceUtils.isBlockListEnabled(context)) {
                        // Block and unblock buttons sit in the same row and key on imUser, with an
                        // empty number.
                        setupBlockButtons(view, contact.imUser, "");
                    }

                } else {
                    tvDetailType.setVisibility(View.VISIBLE);
                    tvDetailValue.setVisibility(View.VISIBLE);
                    tvSendMessage.setVisibility(View.GONE);
                    tvSendMessage.setOnClickListener(null);

                    tvDetailType.setText(fields[0]);
                    tvDetailType.setTypeface(narrowBoldTypeface);
                    tvDetailValue.setTypeface(boldTypeface);
                    // SMS numbers are shown as they are; every other value, names and emails
                    // included, goes through formatPhoneNumber and is parsed as HTML.
                    if (fields[0].equals(getString(R.string.contact_view_sms_number))) {
                        tvDetailValue.setText(fields[1]);
                    } else {
                        tvDetailValue.setText(Html.fromHtml(AppUtils.formatPhoneNumber(fields[1])));
                    }
                }
                return view;
            }
        };

        // Replaces any earlier adapter, so a refresh redraws the whole list.
        detailsList.setAdapter(adapter);
    }

    /**
     * Activity started by the send-message button.
     */
    public abstract Class<? extends MessageListActivity> getMessageActivityClass();


    /**
     * Reads the blocked state of contactId once and sets which of the two buttons is visible from
     * it; the click listeners call the block list manager with contactId and number.
     */
    public final void setupBlockButtons(View view, final String contactId, final String number) {

        // Checked with an empty domain string.
        Boolean isBlocked = BlockListManager.Companion.getInstance(requireActivity()).isBlockedInDomain(contactId, "");
        Button btBlock = (Button) view.findViewById(R.id.btBlock);
        Button btUnblock = (Button) view.findViewById(R.id.btUnBlock);

        btBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockListManager.Companion.getInstance(requireActivity()).blockUserInDomain(contactId, number);
            }
        });

        btUnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockListManager.Companion.getInstance(requireActivity()).unblockUserInDomain(contactId, number);
            }
        });

        // Exactly one of the two buttons ends up visible.
        updateBlockButtons(isBlocked, btBlock, btUnblock);

    }

    /**
     * The views are null when no contact was loaded, and server callbacks can come in after the
     * fragment is detached, so nothing changes unless both views exist and the fragment is added.
     */
    public final void setLoadingVisible(boolean isLoading) {
        if (loadingProgress != null && editContactLayout != null && isAdded()) {
            loadingProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            if (isAdded())
                editContactLayout.setVisibility(isLoading || !EditPermissions.canEdit(requireContext()) ? View.GONE : View.VISIBLE);
        }
    }

    public abstract int getNameBackgroundRes();

    public abstract int getMenuBackgroundRes();

    /**
     * Blocked shows only Unblock; not blocked shows only Block.
     */
    public void updateBlockButtons(boolean isBlocked, Button btBlock, Button btUnblock) {
        if (isBlocked) {
            btBlock.setVisibility(View.GONE);
            btUnblock.setVisibility(View.VISIBLE);
        } else {
            btBlock.setVisibility(View.VISIBLE);
            btUnblock.setVisibility(View.GONE);
        }
    }

    /**
     * Every detail row calls this; it does nothing here.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a subclass returning 0 gets R.drawable.unknown_small; any other value is used
        // as it is.
        defaultPictureRes = getDefaultPictureRes() == 0
                ? R.drawable.unknown_small
                : getDefaultPictureRes();
        try {
            // Any Exception or Error while inflating only sets inflateFailed.
            rootView = inflater.inflate(R.layout.activity_fr_sipcontact_detail, container, false);
        } catch (Exception exception) {
            inflateFailed = true;
        } catch (Error error) {
            inflateFailed = true;
        }

        // Each font is loaded from assets every time the view is created.
        regularTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "myriad_pro_regular.otf");
        boldTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "arialbd.ttf");
        narrowBoldTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "arial_narrow_bold.ttf");
        semiboldTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "myriad_pro_semibold.otf");

        // Fetch contact from contactsDatabase
        contact = LinphoneApp.contactsDatabase;

        // The picture view is found before the null check, so the avatar load further down can use
        // it.
        contactPicture = (ImageView) rootView.findViewById(R.id.contactPicture);

        // Finishes the host activity; onResume hides this arrow inside RootMainActivity.
        backButton = (ImageView) rootView.findViewById(R.id.ibBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        contactNameLayout = (LinearLayout) rootView.findViewById(R.id.llContactName);
        // A 0 from the subclass gives a transparent name background.
        int nameBackgroundRes = getNameBackgroundRes();
        contactNameLayout.setBackground(ContextCompat.getDrawable(getActivity(), nameBackgroundRes == 0 ?
                android.R.color.transparent : nameBackgroundRes));

        // No selected contact: the screen is popped and the still-empty view returned, so context,
        // detailsList and the edit views stay null.
        if (contact == null) {
            // user has not selected any contact
            getParentFragmentManager().popBackStack();
            return rootView;
        } else {
            // The display name comes from the record's toString.
            contactName = contact.toString();
            Logger.log("name is " + contactName);

            ((TextView) rootView.findViewById(R.id.ContactNameLabel)).setSelected(true);
            ((TextView) rootView.findViewById(R.id.ContactNameLabel)).setTypeface(semiboldTypeface);
            ((TextView) rootView.findViewById(R.id.ContactNameLabel)).setText(contactName);

            // Set before populateDetails, because the row adapter inflates and reads strings
            // through this context.
            context = rootView.getContext();

            detailsList = (ListView) rootView.findViewById(R.id.frSIPContactDetails);
            // Runs before the spinner and edit views are found; populateDetails does not touch
            // them.
            populateDetails();

            loadingProgress = (ProgressBar) rootView.findViewById(R.id.pbEditLoading);
            editContactLayout = (FrameLayout) rootView.findViewById(R.id.editContact);

            // Users without edit permission never see the edit button; setLoadingVisible applies
            // the same rule.
            if (!EditPermissions.canEdit(requireContext())) {
                editContactLayout.setVisibility(View.GONE);
            }

            // edit contact clicker
            editContactLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the logged-in user's own contacts can be edited
                    editingContact = contact;
                    // The static editingContact hands this record to the edit screen, and
                    // lastUserId is set to "edit" on it.
                    editingContact.lastUserId = "edit";

                    // Editing is allowed only when recordType equals the logged-in username and
                    // recordOwner is "User", in any case; for a user "ann", a record with
                    // recordType "ann" and recordOwner "user" passes.
                    if (contact.recordType.equals(AccountPrefs.getUsername(getActivity())) &&
                            contact.recordOwner.equalsIgnoreCase("User")) {
                        LinphoneApp.editFlag = true;
                        LinphoneApp.editFlag = false;
                        contact.lastUserId = "edit";
                        // Inside the main activity the editor opens as a navigation target;
                        // otherwise as its own activity.
                        if (getActivity() instanceof RootMainActivity) {
                            ((RootMainActivity) getActivity()).navigateTo(ActivityId.FRSIPCONTACTEDIT, null, false);
                        } else {
                            startActivity(new Intent(getActivity(), RemoteContactEditorActivity.class));
                        }
                    } else {
                        // show message that contact cannot be edited
                        android.app.AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        // Not cancelable, so only the OK button closes it.
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(getString(R.string.message_cannot_edit_contact));
                        alertDialog.setButton(getString(R.string.confirm_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        alertDialog.show();
                    }
                }
            });
        }

        RelativeLayout menuLayout = (RelativeLayout) rootView.findViewById(R.id.rlMenu);
        // A 0 from the subclass gives a black menu background.
        int menuBackgroundRes = getMenuBackgroundRes();
        menuLayout.setBackground(ContextCompat.getDrawable(getActivity(), menuBackgroundRes == 0 ?
                android.R.color.black : menuBackgroundRes));


        // loads contact image
        boolean hasContactPhoneNumber = contact != null && contact.imUser != null &&
                !contact.imUser.isEmpty();

        // The avatar is looked up by imUser only when it is non-empty; otherwise the layout's own
        // image stays.
        if (hasContactPhoneNumber) {
            ContactSyncHelper.loadAvatar(getActivity(), contactPicture, contact.imUser, R.drawable.unknown_small, false);
        }

        // A 0 from either method falls back to the platform colors below.
        int nameColorRes = getNameColorRes();
        int subtitleColorRes = getSubtitleColorRes();

        ((TextView) rootView.findViewById(R.id.ContactNameLabel)).setTextColor(ContextCompat.getColor(getActivity(),
                nameColorRes == 0 ? android.R.color.primary_text_light : nameColorRes));

        ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setTextColor(ContextCompat.getColor(getActivity(),
                subtitleColorRes == 0 ? android.R.color.tab_indicator_text : subtitleColorRes));

        ((TextView) rootView.findViewById(R.id.ContactDepartment)).setTextColor(ContextCompat.getColor(getActivity(),
                subtitleColorRes == 0 ? android.R.color.tab_indicator_text : subtitleColorRes));

        ((TextView) rootView.findViewById(R.id.ContactCompany)).setTextColor(ContextCompat.getColor(getActivity(),
                subtitleColorRes == 0 ? android.R.color.tab_indicator_text : subtitleColorRes));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static no longer refers to a destroyed fragment.
        instance = null;
    }
}
