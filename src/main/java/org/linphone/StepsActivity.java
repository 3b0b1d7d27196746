/*
 * Shows one call-routing status as a list of steps, lets the user add, delete, reorder, rename and
 * save it, and sends changes to a server. onCreateView binds the name field, step list, buttons
 * and drag-and-drop to the shared StatusManager state, and each step row is rendered as a
 * plain-English summary. Saving, renaming and deleting run as AsyncTasks: the UI thread disables
 * buttons, a background thread builds an XML request, encrypts it with AES/CBC, sends it as hex
 * over a socket and checks the reply for an ok result, then a result dialog leaves the screen.
 * Static fields such as statusSaved and oldStatusName carry state between these steps.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.linphone.setup.LoginFragmentBase;
import org.linphone.ui.DragNDropListView;

import unnamed.AccountPrefs;
import unnamed.ActivityId;
import unnamed.DragListener;
import unnamed.DragSortCallback;
import unnamed.HexCodec;
import unnamed.RoutingStep;

/**
 * Implementing the item-click listener lets the step list open a tapped row through onItemClick
 * without a separate listener object.
 */
public class StepsActivity extends Fragment implements AdapterView.OnItemClickListener {


            public Typeface typeface;
            public View rootView;
            public TextView headingView, saveButton;
            /**
             * Reassigned in getView for every row that is bound, so it ends up holding the delete
             * icon of the most recently bound row only.
             */
            public ImageView deleteStepView;
            public EditText nameInput, statusNameField;
            /**
             * saveDisabled records that there is nothing new to save; ignoreNextTextChange
             * swallows exactly one TextWatcher callback, the one caused by filling in the stored
             * name.
             */
            public boolean saveDisabled = false, ignoreNextTextChange = false;
            /**
             * Static, so both stay set after this fragment starts StepDetailActivity; editedStep
             * is the step handed over for editing and lastClickedStep the list entry it was taken
             * from.
             */
            public static RoutingStep editedStep, lastClickedStep;
            /**
             * statusSaved is written by every network method with its outcome; stepChanged is set
             * whenever a new step is created on this screen.
             */
            public static boolean statusSaved = false, stepChanged = false;
            /**
             * Name the status had when the screen was last resumed; uploadStatus and renameStatus
             * send it as oldName, and uploadStatus resets it to empty once its request is built.
             */
            public static String oldStatusName = "";
            public static boolean hideDiscardButton;
            public Context context;
            public TextView editNameButton;
            public ArrayAdapter<RoutingStep> stepsAdapter;


            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            // an existing status fills in its name, which must not count as an edit
            if(!StatusManager.isNewStatus)
            {
            ignoreNextTextChange = true;
            }
            else
            {
            ignoreNextTextChange = false;
            }

            typeface = Typeface.createFromAsset(requireContext().getAssets(), "arial.ttf");

            rootView = inflater.inflate(R.layout.activity_steps, container, false);

            headingView = (TextView) rootView.findViewById(R.id.windowHeading);

            // Picks the heading from two flags: a new status gets the add heading, an existing
            // status with editable "yes" (any case) the edit heading, and any other existing
            // status the view-only heading.
            if (StatusManager.isNewStatus) {
            headingView.setText(getString(R.string.message_add_status_screen_header));
            } else {
            if (StatusManager.selectedStatus.editable.equalsIgnoreCase("yes")) {
            headingView.setText(getString(R.string.status_edit_status));
            } else {
            headingView.setText(getString(R.string.message_view_status_screen_header));
            }
            }

            // Kept for the adapter's inflater lookup and for the dialog in hasSteps, which both
            // run after onCreateView.
            context = getActivity();

            ((RootMainActivity) getActivity()).menuLocked = false;

            statusNameField = (EditText) rootView.findViewById(R.id.statusName);
            statusNameField.setTypeface(typeface);

            // A status whose editable flag is not "yes" gets a read-only name field; the same flag
            // hides step delete icons in getView.
            if (!StatusManager.selectedStatus.editable.equalsIgnoreCase("yes")) {
            statusNameField.setEnabled(false);
            }
            statusNameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change, including the initial fill by setText below, is written straight into
            // the shared status, so save and rename requests always read the current text.
            StatusManager.selectedStatus.name = s.toString();
            StatusManager.selectedStatusName = StatusManager.selectedStatus.name;
            if(!ignoreNextTextChange)
            {
            saveDisabled = false;
            ((TextView) rootView.findViewById(R.id.saveStatus))
            .setEnabled(true);
            }
            else
            {
            // Clearing the flag here means only the first callback is skipped; each later
            // keystroke enables Save.
            ignoreNextTextChange = false;
            }

            }

            });

            ((TextView) rootView.findViewById(R.id.statusNameLabel))
            .setTypeface(typeface);
            ((TextView)rootView.findViewById(R.id.windowHeading)).setTypeface(typeface);

            // Html.fromHtml turns markup or entities in the stored name into plain text before it
            // is shown.
            statusNameField.setText(Html.fromHtml(StatusManager.selectedStatusName));

            ListView stepList = (ListView) rootView
            .findViewById(R.id.frSIPStepsList);

            stepList.setOnItemClickListener(this);

            // The adapter is backed directly by StatusManager.selectedStatusSteps, so adding or
            // moving entries in that list shows up as soon as the adapter is notified.
            stepsAdapter = new ArrayAdapter<RoutingStep>(getActivity(),
            android.R.layout.simple_list_item_1,
            android.R.id.text1,
            StatusManager.selectedStatusSteps) {

            @Override
            public View getView(int position, View convertView,
            ViewGroup parent) {

            View view;

            // Recycled row views are reused as they are; only a missing one is inflated from
            // steps_list_item.
            if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator
            .inflate(R.layout.steps_list_item, null);
            } else {
            view = convertView;
            }

            final RoutingStep step = getItem(position);

            if (step != null) {
            TextView txtStatusName = (TextView) view
            .findViewById(R.id.statusname);
            if (txtStatusName != null) {
            // The row heading is the step_num_heading format string filled with step.toString(),
            // wrapped in bold tags.
            txtStatusName.setText(Html
            .fromHtml("<b>"
            + String.format(
            getString(R.string.step_num_heading),
            step.toString()) + "</b>"));
            txtStatusName.setTypeface(typeface);
            }
            TextView details = (TextView) view
            .findViewById(R.id.description);
            details.setTypeface(typeface);
            details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            // The detail screen gets a copy built by the RoutingStep copy constructor in
            // editedStep, while lastClickedStep keeps the entry that is still in the list.
            lastClickedStep = getItem(position);
            editedStep = new RoutingStep(lastClickedStep);
            // Copies StatusManagerNew's adding flag into StatusManager before the detail screen
            // opens.
            StatusManager.isNewStatus = StatusManagerNew.isAddingNew;
            Intent i = new Intent(getActivity(),
            StepDetailActivity.class);
            startActivity(i);
            }
            });

            deleteStepView = (ImageView) view
            .findViewById(R.id.deleteStep);
            if (StatusManager.selectedStatus.editable
            .equalsIgnoreCase("yes")) {
            deleteStepView
            .setImageResource(R.drawable.cancel_override);
            deleteStepView
            .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //delete step
            StatusManager.selectedStatus.steps
            .remove(position);
            // Removing a step counts as an edit, so Save is re-enabled before the list is
            // refreshed.
            saveDisabled = false;
            ((TextView) rootView
            .findViewById(R.id.saveStatus))
            .setEnabled(true);
            stepsAdapter
            .notifyDataSetChanged();
            stepsAdapter
            .notifyDataSetInvalidated();
            }
            });
            } else {
            // Clearing both the listener and the image matters because rows are recycled; a view
            // first bound for an editable status would otherwise keep its delete action.
            deleteStepView
            .setOnClickListener(null);
            deleteStepView
            .setImageDrawable(null);
            }
            // Voicemail steps are summarised by greeting: "busy" gives "Go to Voicemail with Busy
            // greeting.", while a greeting of one character or less, or "No" in any case, gives
            // "Go to Voicemail without greeting." because "with" and "out greeting" are joined.
            if (step.voicemail.enabled
            .equalsIgnoreCase("yes")) {
            String strVM = "Go to Voicemail with";
            if (step.voicemail.greeting.length() > 1
            && !step.voicemail.greeting
            .equalsIgnoreCase("No")) {
            strVM += " "
            + (step.voicemail.greeting
            .charAt(0) + "")
            .toUpperCase()
            + step.voicemail.greeting
            .substring(
            1,
            step.voicemail.greeting
            .length()) + " greeting";
            } else {
            strVM += "out greeting";
            }
            details.setText(strVM + ".");
            } else {
            // "Ring" is 4 characters long, so the later length checks above 4 tell whether a
            // target was already appended and a comma is needed.
            String desc = new String("Ring");

            if (step.dial.deskAndSoft
            .equalsIgnoreCase("yes")) {

            desc = desc + " Deskphone";
            }

            if (step.dial.mobile
            .equalsIgnoreCase("yes")) {

            // With both flags on the text becomes "Ring Deskphone, Mobile Number"; with only
            // mobile it is "Ring Mobile Number".
            desc = desc
            + ((desc.length() > 4) ? "," : "")
            + " Mobile Number";
            }

            if (step.dial.otherNumbers.size() > 0) {

            desc = desc
            + ((desc.length() > 4) ? "," : "")
            + " Other number(s): ";

            int size = step.dial.otherNumbers.size();

            // Joins the numbers in English: one gives "A", two give "A and B", and three trace as
            // i=0 "A, ", i=1 (size-2) "B" with no separator, i=2 " and C", giving "A, B and C".
            for(int i=0; i<size ; i++)
            {
            if(size==1)
            {
            desc = desc + step.dial.otherNumbers.get(0);
            break;
            }
            else if(size==2)
            {
            desc = desc + step.dial.otherNumbers.get(0)
            + " and "
            + step.dial.otherNumbers.get(1);
            break;
            }
            else
            {
            if(i!=(size-1))	{
            desc = desc + step.dial.otherNumbers.get(i) + ((i==size-2)?"":", ");
            }
            else
            {
            desc = desc + " and "+step.dial.otherNumbers.get(i);
            }

            }
            }

            }
            if (step.dial.callScreening
            .equalsIgnoreCase("yes")) {

            desc = desc + " with call screening";
            }
            // A non-empty ring time adds a duration, for example "Ring Deskphone for 20 seconds.";
            // an empty one leaves the text without a trailing period.
            details.setText((step.dial.ringTime
            .length() > 0) ? (desc + " for "
            + step.dial.ringTime + " seconds.")
            : desc);
            }
            }
            return view;
            }
            };
            stepList.setAdapter(stepsAdapter);

            // Only a new status is offered a first step, and only while StatusManager.lastStatus
            // has no steps yet.
            if (StatusManager.isNewStatus) {

            if(( StatusManager.lastStatus.steps.size() < 1  ) )

            {

            AlertDialog.Builder builder = new AlertDialog.Builder(
            getActivity());

            builder.setTitle(getString(R.string.question_add_step));

            builder.setPositiveButton(getString(R.string.yes),
            new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
            int which) {
            editedStep = new RoutingStep();

            // A non-numeric last index throws NumberFormatException, which is swallowed and leaves
            // editedStep.index at RoutingStep's default; an empty list starts numbering at "1".
            if(StatusManager.lastStatus.steps.size() > 0)
            {
            try
            {
            RoutingStep lastStep = StatusManager.lastStatus.steps
            .get(StatusManager.lastStatus.steps.size() - 1);

            int nextIndex = Integer
            .parseInt(lastStep.index) + 1;

            editedStep.index = "" + nextIndex;
            }
            catch(NumberFormatException nfe)
            {

            }
            }
            else
            {
            editedStep.index = "1";
            }
            // This new step goes into StatusManager.lastStatus.steps, not into selectedStatusSteps
            // as the Add Step button does.
            StatusManager.lastStatus.steps.add(editedStep);
            stepChanged = true;

            Intent i = new Intent(
            getActivity(),
            StepDetailActivity.class);

            startActivity(i);
            }
            });
            builder.setNegativeButton(getString(R.string.no),
            new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
            int which) {
            dialog.dismiss();
            }
            }).show();

            }
            }

            // Save only works when the layout provides a saveStatus view; its click starts the
            // upload through startSave.
            saveButton = (TextView) rootView.findViewById(R.id.saveStatus);
            if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            startSave();
            }
            });
            }

            Button addStepButton = (Button) rootView.findViewById(R.id.addStepButton);


            addStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Log.println(Log.ERROR,"I'm in add step block", "ok");
            // The new step is numbered one past the current count, so with three steps it gets
            // index "4", and is appended before StepDetailActivity opens to fill it in.
            editedStep = new RoutingStep();
            stepChanged = true;
            editedStep.index = ""
            + (StatusManager.selectedStatusSteps.size() + 1);

            StatusManager.selectedStatusSteps
            .add(editedStep);

            saveDisabled = false;
            Intent i = new Intent(getActivity(), StepDetailActivity.class);
            startActivity(i);

            }
            });

            // Applied after all listeners are bound, so a save-disabled state set earlier is shown
            // on the button.
            if (saveDisabled) {
            ((TextView) rootView.findViewById(R.id.saveStatus)).setEnabled(false);
            }

            (rootView.findViewById(R.id.delStatus)).setOnClickListener(
            new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            //delete status
            Log.println(Log.VERBOSE, "It is", StatusManager.selectedStatus.deletable);

            // This check uses a lowercase contains, while the button below is disabled by an exact
            // case-insensitive "yes" test, so a value like "yes, always" is accepted here but the
            // button is disabled.
            if(StatusManager.selectedStatus.deletable.toLowerCase().contains("yes"))

            {

            final AlertDialog adb1 = new AlertDialog.Builder(
            getActivity()).create();
            adb1.setCancelable(false);
            adb1.setMessage(getString(R.string.message_delete_status));

            adb1.setButton(getString(R.string.yes),
            new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
            int which) {

            // A new status exists only locally, so it is dropped from SettingsActivity.statuses
            // and the StatusManager screen is opened without any server call.
            if (StatusManager.isNewStatus) {

            SettingsActivity.statuses
            .remove(StatusManager.selectedStatus);
            StatusManager.selectedStatus = null;
            Intent i = new Intent(getActivity(),
            org.linphone.StatusManager.class);
            startActivity(i);
            } else {
            // An existing status is removed on the server by DeleteStatusTask on the thread pool.
            new DeleteStatusTask().executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            (Void[]) null);
            dialog.dismiss();

            }
            }

            });

            // setButton2 is the dialog's second button, used here as the "No" choice that just
            // closes it.
            adb1.setButton2("No",
            new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
            int which) {

            dialog.dismiss();
            }

            });
            adb1.show();

            }

            else

            {

            final AlertDialog adb1 = new AlertDialog.Builder(
            getActivity()).create();
            adb1.setCancelable(false);
            adb1.setMessage(getString(R.string.message_cannot_delete_status));

            adb1.setButton(getString(R.string.confirm_ok),
            new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
            int which) {

            dialog.dismiss();
            }

            });

            adb1.show();
            }

            }

            });


            if(!StatusManager.selectedStatus.deletable.equalsIgnoreCase("yes")) {

            (rootView.findViewById(R.id.delStatus)).setEnabled(false);
            }

            editNameButton = ((TextView) rootView
            .findViewById(R.id.editStatusNameButton));

            editNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            // Clearing statusSaved first means it reflects only the outcome of this rename.
            statusSaved = false;
            showRenameDialog();

            if (!StatusManager.isNewStatus) {
            // Reloads the status list in the background at the same time as the rename dialog is
            // shown.
            new SyncStatusTask().executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            (Void[]) null);

            }

            }
            });

            if (stepList instanceof DragNDropListView) {

            ((DragNDropListView) stepList)
            .setDropListener(new DragSortCallback() {


            @Override
            public void onDrop(int from, int to) {

            // A drop on the same row only refreshes the list; a real move enables Save and
            // reorders the backing list.
            if (from != to) {

            TextView saveButton = (TextView) rootView
            .findViewById(R.id.saveStatus);
            saveButton.setEnabled(true);

            RoutingStep step = StatusManager.selectedStatusSteps
            .get(from);
            StatusManager.selectedStatusSteps.remove(from);
            StatusManager.selectedStatusSteps.add(to, step);
            //Re-assigning index value to steps according to drop&drag
            for (int i = 0; i<StatusManager.selectedStatusSteps.size(); i++ ) {

            RoutingStep currentStep = StatusManager.selectedStatusSteps.get(i);
            // Indexes are rewritten 1-based after the move: dragging A from 0 to 2 in [A,B,C]
            // gives [B,C,A] with indexes "1","2","3".
            currentStep.index = "" + (i+1);

            }

            stepsAdapter.notifyDataSetChanged();
            stepsAdapter.notifyDataSetInvalidated();

            saveDisabled = false;
            } else {
            stepsAdapter.notifyDataSetChanged();
            }

            }
            });

            ((DragNDropListView) stepList)
            .setDragListener(new DragListener() {

            public int defaultBackgroundColor;
            // Fixed ARGB color painted on a row while it is being dragged.
            public int backgroundColor = 0xE0C8C8C8;

            @Override
            public void onDrag(int x, int y, ListView listView) {
            }

            @Override
            public void onStartDrag(View itemView) {
            // The picked-up row is hidden and recolored; its original background is stored so
            // onStopDrag can restore it.
            itemView.setVisibility(View.INVISIBLE);
            defaultBackgroundColor = itemView
            .getDrawingCacheBackgroundColor();
            itemView.setBackgroundColor(backgroundColor);
            ImageView iv = (ImageView) itemView
            .findViewById(R.id.ImageView01);
            if (iv != null)
            iv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStopDrag(View itemView) {
            // A null view means there is nothing to restore.
            if (itemView == null)
            return;

            itemView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(defaultBackgroundColor);
            ImageView iv = (ImageView) itemView
            .findViewById(R.id.ImageView01);
            if (iv != null)
            iv.setVisibility(View.VISIBLE);
            }

            });
            }
            return rootView;
            }

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
            int position, long arg3) {

            // Unlike the description tap in getView, both fields point to the same list object
            // here; no copy is made.
            editedStep = ((RoutingStep) adapter.getItemAtPosition(position));
            lastClickedStep = ((RoutingStep) adapter.getItemAtPosition(position));

            if (editedStep != null) {

            Intent i = new Intent(getActivity(),
            StepDetailActivity.class);

            startActivity(i);
            }
            }

            public void showRenameDialog() {
            // The input is pre-filled with the current name so the user edits rather than retypes
            // it.
            nameInput = new EditText(getActivity(), null);
            nameInput.setText(StatusManager.selectedStatusName);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.enter_new_status_name));
            builder.setPositiveButton(getString(R.string.confirm_ok),
            new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
            int which) {

            // Setting the statusName field next also fires its TextWatcher, which writes the same
            // name again and enables Save once the first-fill skip has been used.
            StatusManager.selectedStatusName = nameInput
            .getText().toString();
            StatusManager.selectedStatus.name = StatusManager.selectedStatusName;
            ((TextView) rootView.findViewById(R.id.statusName))
            .setText(StatusManager.selectedStatus.name);

            // Only a status already saved on the server is renamed there at once; a new one keeps
            // the name until it is saved.
            if (!StatusManager.isNewStatus
            && StatusManager.isExistingStatus) {

            new RenameStatusTask().execute();
            }
            dialog.dismiss();
            // Cleared right after starting the task; RenameStatusTask sets it back to true on
            // success.
            StatusManager.isExistingStatus = false;
            }

            });

            builder.setNegativeButton(getString(R.string.cancel),
            new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
            int which) {
            dialog.dismiss();
            }

            });

            builder.setView(nameInput);
            builder.show();
            }

            // Marks the selected status as active, locally and on the server
            public static int activateStatus(Context contextActiveStatus) {

            // Marks the selected status "yes" and every other entry "no", using equals to find the
            // selected one, before the server is contacted.
            for (int i =0; i<SettingsActivity.statuses.size(); i++) {

            if (SettingsActivity.statuses.get(i).equals(StatusManager.selectedStatus))
            SettingsActivity.statuses.get(i).active = "yes";

            else
            SettingsActivity.statuses.get(i).active = "no";
            }

            DataOutputStream out = null;
            DataInputStream in = null;
            Socket s = null;
            try {
            String init_request, encrypted_init_request, response,
            encrypted_response = null,
            server;
            // TCP port of the status server; the same value is used by every request method here.
            int server_port = 13134; //Sercer port for connection
            byte[] key;
            byte[] iv;
            Cipher cipher;

            // The plain request carries the account credentials and a useMyStatus action naming
            // the selected status, with the name passed through LoginFragmentBase.encodeString.
            init_request = "<request>"
            + "<auth>"
            + "<user>" + AccountPrefs.getUsername(contextActiveStatus) + "</user>"
            + "<password>" + AccountPrefs.getPassword(contextActiveStatus) + "</password>"
            + "</auth>"
            + "<action>"
            + "<name>useMyStatus</name>"
            + "<data>"
            + "<myStatus>"
            + "<name>" + LoginFragmentBase.encodeString(StatusManager.selectedStatus.name)
            + "</name>"
            + "</myStatus>"
            + "</data>"
            + "</action>"
            + "</request>";

            String seedValue = "REPLACE_WITH_KEY";
            // The AES key is the seed's UTF-8 bytes truncated or zero-padded to 16 bytes: a
            // 20-byte seed keeps its first 16 bytes, a 10-byte seed gets 6 zero bytes appended.
            key = seedValue.getBytes("UTF-8");
            byte[] tempKey = new byte[16];
            System.arraycopy(key, 0, tempKey, 0,
            Math.min(key.length, tempKey.length));
            key = tempKey;

            byte[] plaintext = init_request.getBytes("UTF-8");
            // get the key
            SecretKeySpec skeySpecEnc = new SecretKeySpec(key, "AES");
            // cipher is not thread safe

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            iv = new byte[16];
            // A fresh 16-byte IV is built the same way for encryption and decryption, so both
            // sides of the exchange use matching parameters.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpecEnc, new IvParameterSpec(iv));

            // The ciphertext is hex-encoded by HexCodec and wrapped in request and encrypt tags.
            encrypted_init_request = "<request><encrypt>"
            + HexCodec.encode(cipher.doFinal(plaintext))
            + "</encrypt></request>";

            server = AccountPrefs.getHost(contextActiveStatus);
            // This connect has no timeout, unlike removeStatus; Integer.parseInt of the port
            // turned into a string gives back the same number.
            s = new Socket(server.trim(), Integer.parseInt(server_port + ""));
            out = new DataOutputStream(s.getOutputStream());
            in = new DataInputStream(s.getInputStream());
            // DataOutputStream.writeBytes writes the low byte of each char and adds no line
            // terminator.
            out.writeBytes(encrypted_init_request);
            // One reply line is read; substring(10) drops the 10-character "<response>" and
            // removing the last 11 characters drops "</response>". A connection closed before a
            // line arrives makes readLine return null, and the resulting exception is caught below
            // and returns 1.
            response = in.readLine().substring(10); // <response></response>
            response = response.substring(0, response.length() - 11);

            if(response.contains("<encrypt>")){
            // substring(9) drops "<encrypt>" and cutting 10 characters drops "</encrypt>", leaving
            // only the hex ciphertext.
            encrypted_response = response.substring(9);
            encrypted_response = encrypted_response.substring(0,
            encrypted_response.length() - 10);

            iv = new byte[16];
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
            new IvParameterSpec(iv));
            // The decrypted bytes are turned into a String with the platform default charset and
            // replace the request text for the result check.
            init_request = new String(cipher.doFinal(HexCodec
            .decode(encrypted_response)));
            }

            // without an encrypted reply the request text itself is checked
            if (init_request.substring(21).contains("<result>ok</result>")) {

            // Return code 0 means the server answered ok; every other path, including exceptions,
            // returns 1 with statusSaved false.
            statusSaved = true;
            return 0;

            }

            statusSaved = false;
            return 1;
            }catch (UnknownHostException uhe)
            {
            statusSaved = false;
            return 1;
            }
            catch (Exception e) {
            statusSaved = false;
            return 1;
            }
            finally {
            // A null socket or stream left by an early failure throws here, and the Throwable
            // catch swallows it, so cleanup never changes the return value.
            try {
            s.close();
            in.close();
            out.close();
            } catch (Throwable ignored) {
            }
            }
            }

            //Delete status

            public static int removeStatus(Context contextRemoveStatus) {

            // Only a new status or one whose editable flag equals "yes" exactly is sent; any other
            // status returns 1 with no network call.
            if (StatusManager.isNewStatus || StatusManager.selectedStatus.editable.equals("yes")) {

            // The status is removed from the local list before the server is asked, so it stays
            // removed even when the request fails.
            SettingsActivity.statuses.remove(StatusManager.selectedStatus);

            DataOutputStream out = null;
            DataInputStream in = null;
            Socket s = null;
            try {
            String addMyStatus, addMyStatusEnc, response,
            encrypted_response = null,
            server;

            int server_port = 13134;

            byte[] key;
            byte[] iv;
            Cipher cipher;
            addMyStatus = "<request>"
            + "<auth>"
            + "<user>" + AccountPrefs.getUsername(contextRemoveStatus) + "</user>"
            + "<password>" + AccountPrefs.getPassword(contextRemoveStatus) + "</password>"
            + "</auth>"
            + "<action>"
            + "<name>removeMyStatus</name>"
            + "<data>"
            + "<myStatus>"
            + "<name>" + LoginFragmentBase.encodeString(StatusManager.selectedStatus.name)
            + "</name>"
            + "</myStatus>"
            + "</data>"
            + "</action>"
            + "</request>";

            String seedValue = "REPLACE_WITH_KEY";
            key = seedValue.getBytes("UTF-8");
            byte[] tempKey = new byte[16];
            System.arraycopy(key, 0, tempKey, 0,
            Math.min(key.length, tempKey.length));
            key = tempKey;

            byte[] plaintext = addMyStatus.getBytes("UTF-8");

            // get the key
            SecretKeySpec skeySpecEnc = new SecretKeySpec(key, "AES");
            // cipher is not thread safe

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            iv = new byte[16];
            cipher.init(Cipher.ENCRYPT_MODE, skeySpecEnc, new IvParameterSpec(iv));

            addMyStatusEnc = "<request><encrypt>"
            + HexCodec.encode(cipher.doFinal(plaintext))
            + "</encrypt></request>";

            server = AccountPrefs.getHost(contextRemoveStatus);
            s = new Socket();
            // 15 second connect timeout
            s.connect(new InetSocketAddress(server.trim(), Integer.parseInt(server_port + "")), 15000);

            out = new DataOutputStream(s.getOutputStream());
            in = new DataInputStream(s.getInputStream());
            out.writeBytes(addMyStatusEnc);
            // Same reply framing as in activateStatus: the response and encrypt tags are stripped
            // by fixed lengths before decryption.
            response = in.readLine().substring(10); // <response></response>
            response = response.substring(0, response.length() - 11);

            if(response.contains("<encrypt>")){
            encrypted_response = response.substring(9);
            encrypted_response = encrypted_response.substring(0,
            encrypted_response.length() - 10);

            iv = new byte[16];
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
            new IvParameterSpec(iv));
            addMyStatus = new String(cipher.doFinal(HexCodec
            .decode(encrypted_response)));
            }

            // without an encrypted reply the request text itself is checked
            if (addMyStatus.substring(21).contains("<result>ok</result>")) {

            statusSaved = true;
            return 0;

            }

            statusSaved = false;
            return 1;
            } catch (UnknownHostException uhe)
            {
            statusSaved = false;
            return 1;
            }
            catch (Exception e) {
            statusSaved = false;
            return 1;
            }
            finally {
            try {
            s.close();
            in.close();
            out.close();
            } catch (Throwable ignored) {
            }
            }
            } else
            return 1;

            }
            //upload status

            public static int uploadStatus(Context contextUpload) {

            // Upload is gated like removeStatus, except that the editable test here ignores case.
            if (StatusManager.isNewStatus || StatusManager.selectedStatus.editable
            .equalsIgnoreCase("yes")) {

            DataOutputStream out = null;
            DataInputStream in = null;
            Socket s = null;
            try {
            String addMyStatus, addMyStatusEnc, response,
            encrypted_response = null,
            server;
            int server_port = 13134;
            byte[] key;
            byte[] iv;
            Cipher cipher;

            // A new status is sent as addMyStatus; an existing one as setMyStatus, which adds an
            // oldName element only when the current name differs from oldStatusName, so a renamed
            // status can be matched on the server.
            if (StatusManager.isNewStatus) {
            // add new
            addMyStatus = "<request><auth><user>"
            + AccountPrefs.getUsername(contextUpload)
            + "</user><password>"
            + AccountPrefs.getPassword(contextUpload)
            + "</password></auth><action>"
            + "<name>addMyStatus</name><data><myStatus>"
            + "<name>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatusName)
            + "</name>"
            + "<active>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatus.active)

            + "</active>";
            } else {
            // update existing

            addMyStatus = "<request>"
            + "<auth>"
            + "<user>"
            + AccountPrefs.getUsername(contextUpload)
            + "</user>"
            + "<password>"
            + AccountPrefs.getPassword(contextUpload)
            + "</password>"
            + "</auth>"
            + "<action>"
            + "<name>setMyStatus</name>"
            + "<data>"
            + "<myStatus>"
            + "<name>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatusName)
            + "</name>"

            + ((!StatusManager.selectedStatus.name
            .equals(oldStatusName)) ? "<oldName>"
            + LoginFragmentBase.encodeString(oldStatusName) + "</oldName>"
            : "")
            + "<active>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatus.active)
            + "</active>";
            }
            // Reset once the request text is built, so a later upload in the same session sends no
            // oldName until onResume records the name again.
            oldStatusName = "";
            int i = 0;
            // Each step is appended in list order with its index and either a dial or a voicemail
            // block.
            while (i < StatusManager.selectedStatus.steps.size()) {

            addMyStatus += "<step><index>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatus.steps
            .get(i).index) + "</index><details>";

            // A voicemail flag of "no" in any case selects the dial block; any other value,
            // including an empty one, sends a vm block with only the greeting.
            if (StatusManager.selectedStatus.steps.get(i).voicemail.enabled
            .equalsIgnoreCase("no")) {

            addMyStatus += "<dial>"
            + "<ringTime>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatus.steps
            .get(i).dial.ringTime)
            + "</ringTime>"
            + "<deskAndSoft>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatus.steps
            .get(i).dial.deskAndSoft)
            + "</deskAndSoft>"
            + "<mobile>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatus.steps
            .get(i).dial.mobile)
            + "</mobile>";

            // Each extra number becomes its own otherNum element, in list order.
            for (int j=0; j<StatusManager.selectedStatus.steps.get(i).dial.otherNumbers.size(); j++) {
            addMyStatus += "<otherNum>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatus.steps
            .get(i).dial.otherNumbers
            .get(j)) + "</otherNum>";
            }

            addMyStatus += "<callScreening>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatus.steps
            .get(i).dial.callScreening)
            + "</callScreening>" + "</dial>";
            } else {
            addMyStatus += "<vm>"
            + "<greeting>"
            + LoginFragmentBase
            .encodeString(StatusManager.selectedStatus.steps
            .get(i).voicemail.greeting)
            + "</greeting>" + "</vm>";
            }
            addMyStatus += "</details></step>";
            i++;
            }
            // Closes the myStatus, data, action and request elements opened by either header
            // above.
            addMyStatus += "</myStatus></data></action></request>";

            String seedValue = "REPLACE_WITH_KEY";
            key = seedValue.getBytes("UTF-8");
            byte[] tempKey = new byte[16];
            System.arraycopy(key, 0, tempKey, 0,
            Math.min(key.length, tempKey.length));
            key = tempKey;

            byte[] plaintext = addMyStatus.getBytes("UTF-8");

            // get the key
            SecretKeySpec skeySpecEnc = new SecretKeySpec(key, "AES");
            // cipher is not thread safe

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            iv = new byte[16];
            cipher.init(Cipher.ENCRYPT_MODE, skeySpecEnc, new IvParameterSpec(iv));

            addMyStatusEnc = "<request><encrypt>"
            + HexCodec.encode(cipher.doFinal(plaintext))
            + "</encrypt></request>";

            server = AccountPrefs.getHost(contextUpload);
            s = new Socket(server.trim(), Integer.parseInt(server_port + ""));
            out = new DataOutputStream(s.getOutputStream());
            in = new DataInputStream(s.getInputStream());
            out.writeBytes(addMyStatusEnc);
            response = in.readLine().substring(10); // <response></response>
            response = response.substring(0, response.length() - 11);

            if(response.contains("<encrypt>")){
            encrypted_response = response.substring(9);
            encrypted_response = encrypted_response.substring(0,
            encrypted_response.length() - 10);

            iv = new byte[16];
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
            new IvParameterSpec(iv));
            addMyStatus = new String(cipher.doFinal(HexCodec
            .decode(encrypted_response)));
            }

            // without an encrypted reply the request text itself is checked
            if (addMyStatus.substring(21).contains("<result>ok</result>")) {


            // After a successful upload the status counts as existing, so the next save sends
            // setMyStatus instead of addMyStatus.
            StatusManager.isExistingStatus = true;
            StatusManager.isNewStatus = false;

            statusSaved = true;
            return 0;

            }

            statusSaved = false;
            return 1;
            } catch (UnknownHostException uhe)
            {
            statusSaved = false;
            return 1;
            }
            catch (Exception e) {
            statusSaved = false;
            return 1;
            }
            finally {
            try {
            s.close();
            in.close();
            out.close();
            } catch (Throwable ignored) {
            }
            }
            } else
            return 1;
            }

            /**
             * Runs on the UI thread from SaveStatusTask.onPreExecute because it may show a dialog;
             * an empty step list shows the no-step message and blocks the upload.
             */
            public boolean hasSteps() {
            if(StatusManager.selectedStatus.steps.size()==0)
            {
            final AlertDialog adb1 = new AlertDialog.Builder(
            context).create();
            adb1.setCancelable(false);
            adb1.setMessage(getString(R.string.message_no_step));

            adb1.setButton(getString(R.string.confirm_ok),
            new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
            int which) {
            dialog.dismiss();

            }

            });

            adb1.show();

            statusSaved = false;
            return false;
            }
            else
            {
            return true;
            }
            }

    /**
     * Runs removeStatus off the UI thread, reloads the statuses whatever the result, then reports
     * success or failure in a dialog that leaves the screen.
     */
    public class DeleteStatusTask extends
    AsyncTask<Void, Void, Void> {
    public int result;

    @Override
    public void onPreExecute() {
    disableButtons();
    }

    @Override
    public Void doInBackground(Void... params) {

    result = removeStatus(getActivity());
    SettingsActivity.loadStatuses(getActivity());
    return null;

    }

    @Override
    public void onPostExecute(final Void unused) {
    disableButtonsOnFinish();

    if (result == 0) {
    showMessage(getString(R.string.message_delete_status_success));
    } else {
    showMessage(getString(R.string.message_delete_status_not_success));
    }
    }
    }

    /**
     * Both this and disableButtonsOnFinish disable Save, the rename button and the last-bound
     * delete icon, so the buttons stay disabled after a task ends and the screen is left through
     * the result dialog.
     */
    public void disableButtons() {
    saveButton.setEnabled(false);
    if (deleteStepView != null) {
    deleteStepView.setEnabled(false);
    }
    editNameButton.setEnabled(false);
    }

    public void disableButtonsOnFinish() {
    saveButton.setEnabled(false);
    if (deleteStepView != null) {
    deleteStepView.setEnabled(false);
    }
    editNameButton.setEnabled(false);
    }


    /**
     * Confirming the message clears the activity's contentFragment and pops this fragment off the
     * back stack, so every result shown this way closes the screen.
     */
    public void showMessage(String msg) {

    final AlertDialog adb1 = new AlertDialog.Builder(
    getActivity()).create();
    adb1.setCancelable(false);
    adb1.setMessage(msg);

    adb1.setButton(getString(R.string.confirm_ok),
    new DialogInterface.OnClickListener() {

    @Override
    public void onClick(
    DialogInterface dialog,
    int which) {
    dialog.dismiss();
    ((RootMainActivity) getActivity())
    .contentFragment = null;
    getParentFragmentManager().popBackStack();

    }

    });

    adb1.show();

    }

    /**
     * On confirm, a non-null next menu is opened through navigateToMenu with nextArgs; a null one
     * falls back to leaving the screen like showMessage.
     */
    public void showMessageThenNavigate(String msg,
    final ActivityId next,
    final Bundle nextArgs,
    final boolean keepStack) {

    final AlertDialog adb1 = new AlertDialog.Builder(
    getActivity()).create();
    adb1.setCancelable(false);
    adb1.setMessage(msg);

    adb1.setButton(getString(R.string.confirm_ok),
    new DialogInterface.OnClickListener() {

    @Override
    public void onClick(
    DialogInterface dialog,
    int which) {
    dialog.dismiss();
    if (next != null) {
    ((RootMainActivity) getActivity())
    .navigateToMenu(next, nextArgs);
    } else {
    ((RootMainActivity) getActivity())
    .contentFragment = null;
    getParentFragmentManager().popBackStack();
    }
    }

    });

    adb1.show();

    }

    /**
     * Uploads the status in the background and, on success, switches the shared flags to the
     * existing-status state before showing the outcome.
     */
    public class SaveStatusTask extends
    AsyncTask<Void, Void, Void> {
    public boolean canSave;
    /**
     * Starts at 1 so that a save blocked by hasSteps reaches onPostExecute as a failure.
     */
    public int result = 1;

    public ActivityId next;
    public Bundle nextArgs;

    public boolean keepStack;

    public SaveStatusTask(ActivityId next, Bundle nextArgs, boolean keepStack) {
    this.next = next;
    this.nextArgs = nextArgs;
    this.keepStack = keepStack;
    }

    public SaveStatusTask() {

    }

    @Override
    public void onPreExecute() {
    disableButtons();
    // Computed here on the UI thread because hasSteps may show a dialog; when it does, the failure
    // message from onPostExecute follows it.
    canSave = hasSteps();
    }

    @Override
    public Void doInBackground(Void... params) {
    if (canSave) {
    result = uploadStatus(getActivity());
    }

    // The status list is reloaded only after a successful upload.
    if (result == 0)
    SettingsActivity.loadStatuses(getActivity());

    return null;

    }

    @Override
    public void onPostExecute(final Void unused) {
    disableButtonsOnFinish();

    // Success sets the new/existing flags in both StatusManager and StatusManagerNew and disables
    // Save until something changes again.
    if (result == 0) {
    saveDisabled = true;
    StatusManager.isNewStatus = false;
    StatusManager.isExistingStatus = true;
    StatusManagerNew.isAddingNew = false;
    StatusManagerNew.isEditingExisting = true;

    if (next != null) {
    showMessageThenNavigate(
    getString(R.string.message_status_saved_successfully),
    next, nextArgs, keepStack);
    } else {
    showMessage(getString(R.string.message_status_saved_successfully));
    }
    } else {
    showMessage(getString(R.string.message_add_status_not_success));
    }
    }
    }

    /**
     * Saves and stays on the plain result dialog; saveAndNavigate below passes a destination to
     * open after confirmation instead.
     */
    public void startSave() {
    statusSaved = false;

    new SaveStatusTask().executeOnExecutor(
    AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void saveAndNavigate(final ActivityId next,
    final Bundle args,
    boolean keepStack) {
    statusSaved = false;

    new SaveStatusTask(next, args, keepStack).executeOnExecutor(
    AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    /**
     * Runs again when returning from StepDetailActivity, so fonts, the Save state and the list are
     * refreshed for edits made there.
     */
    @Override
    public void onResume() {
    super.onResume();

    ((RootMainActivity) getActivity()).menuLocked = false;

    ((TextView) rootView.findViewById(R.id.saveStatus))
    .setTypeface(typeface);
    ((TextView) rootView.findViewById(R.id.editStatusNameButton))
    .setTypeface(typeface);
    ((TextView) rootView.findViewById(R.id.delStatus))
    .setTypeface(typeface);
    ((Button) rootView.findViewById(R.id.addStepButton))
    .setTypeface(typeface);
    TextView addStepLabel = (TextView) rootView.findViewById(R.id.addNewStepLabel);
    if (addStepLabel != null) {
    addStepLabel.setTypeface(typeface);
    }

    // A status already on the server starts with nothing to save; a new one can be saved at once.
    saveDisabled = StatusManager.isExistingStatus;

    // Records the current name so a later upload or rename can send it as oldName.
    oldStatusName = StatusManager.selectedStatus.name;

    if (!StatusManager.isExistingStatus) {
    ((TextView) rootView.findViewById(R.id.saveStatus))
    .setEnabled(true);
    } else {
    ((TextView) rootView.findViewById(R.id.saveStatus))
    .setEnabled(false);
    }

    ((ArrayAdapter<RoutingStep>) ((ListView) rootView
    .findViewById(R.id.frSIPStepsList)).getAdapter())
    .notifyDataSetChanged();
    ((RootMainActivity) getActivity()).selectSettingsMenu();


    }

    @Override
    public void onPause() {
    super.onPause();

    }

    /**
     * Runs renameStatus off the UI thread, reloads the statuses whatever the result, and reports
     * the outcome in a dialog that leaves the screen.
     */
    public class RenameStatusTask extends AsyncTask<Void, Void, Void> {
    public int result;

    @Override
    public void onPreExecute() {
    disableButtons();
    }

    @Override
    public Void doInBackground(Void... params) {

    result = renameStatus();
    SettingsActivity.loadStatuses(getActivity());
    return null;

    }

    @Override
    public void onPostExecute(final Void unused) {
    disableButtonsOnFinish();

    if (result == 0) {
    showMessage(getString(R.string.message_status_renamed_successfully));
    StatusManager.isExistingStatus = true;

    } else {
    showMessage(getString(R.string.message_status_renaming_unsuccessful));
    }
    }
    }

    /**
     * Sends the whole status as setMyStatus with both the new name and oldStatusName; unlike
     * uploadStatus it has no editable check and always includes oldName.
     */
    public int renameStatus() {
    DataOutputStream out = null;
    DataInputStream in = null;
    Socket s = null;
    try {
    String addMyStatus, addMyStatusEnc, response,
    encrypted_response = null,
    server;
    int server_port = 13134;
    byte[] key;
    byte[] iv;
    Cipher cipher;

    addMyStatus = "<request>"
    + "<auth>"
    + "<user>" + AccountPrefs.getUsername(getActivity())
    + "</user>"
    + "<password>" + AccountPrefs.getPassword(getActivity())
    + "</password>" + "</auth>" + "<action>"
    + "<name>setMyStatus</name>" + "<data>" + "<myStatus>"
    + "<name>"
    + LoginFragmentBase
    .encodeString(StatusManager.selectedStatusName)
    + "</name>" + "<oldName>" + LoginFragmentBase.encodeString(oldStatusName)
    + "</oldName>" + "<active>"
    + LoginFragmentBase.encodeString(StatusManager.selectedStatus.active) + "</active>";

    for (int i = 0; i < StatusManager.selectedStatus.steps
    .size(); i++) {

    addMyStatus += "<step><index>"
    + LoginFragmentBase.encodeString(StatusManager.selectedStatus.steps.get(i).index)
    + "</index><details>";

    // This test is case-sensitive against "yes", so a value such as "YES" takes the dial branch
    // here but the vm branch in uploadStatus.
    if (!StatusManager.selectedStatus.steps.get(i).voicemail.enabled
    .equals("yes")) {

    addMyStatus += "<dial>"
    + "<ringTime>"
    + LoginFragmentBase.encodeString(StatusManager.selectedStatus.steps
    .get(i).dial.ringTime) + "</ringTime>"
    + "<deskAndSoft>"
    + LoginFragmentBase.encodeString(StatusManager.selectedStatus.steps
    .get(i).dial.deskAndSoft)
    + "</deskAndSoft>"
    + "<mobile>"
    + LoginFragmentBase.encodeString(StatusManager.selectedStatus.steps
    .get(i).dial.mobile) + "</mobile>";

    for (int j=0; j<StatusManager.selectedStatus.steps.get(i).dial.otherNumbers.size(); j++) {
    addMyStatus += "<otherNum>"
    + LoginFragmentBase.encodeString(StatusManager.selectedStatus.steps
    .get(i).dial.otherNumbers
    .get(j)) + "</otherNum>";
    }

    addMyStatus += "<callScreening>"
    + LoginFragmentBase.encodeString(StatusManager.selectedStatus.steps
    .get(i).dial.callScreening)
    + "</callScreening>" + "</dial>";
    } else {

    addMyStatus += "<vm>"
    + "<greeting>"
    + LoginFragmentBase.encodeString(StatusManager.selectedStatus.steps
    .get(i).voicemail.greeting)
    + "</greeting>" + "</vm>";
    }

    addMyStatus += "</details></step>";
    }
    addMyStatus += "</myStatus></data></action></request>";

    String seedValue = "REPLACE_WITH_KEY";
    key = seedValue.getBytes("UTF-8");
    byte[] tempKey = new byte[16];
    System.arraycopy(key, 0, tempKey, 0,
    Math.min(key.length, tempKey.length));
    key = tempKey;

    byte[] plaintext = addMyStatus.getBytes("UTF-8");

    // get the key
    SecretKeySpec skeySpecEnc = new SecretKeySpec(key, "AES");
    // cipher is not thread safe

    cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    iv = new byte[16];
    cipher.init(Cipher.ENCRYPT_MODE, skeySpecEnc, new IvParameterSpec(iv));

    addMyStatusEnc = "<request><encrypt>"
    + HexCodec.encode(cipher.doFinal(plaintext))
    + "</encrypt></request>";

    server = AccountPrefs.getHost(getActivity());

    s = new Socket(server.trim(), Integer.parseInt(server_port + ""));
    out = new DataOutputStream(s.getOutputStream());
    in = new DataInputStream(s.getInputStream());

    out.writeBytes(addMyStatusEnc);
    // Same fixed-length stripping of response and encrypt tags as in the other request methods.
    response = in.readLine().substring(10); // <response></response>
    response = response.substring(0, response.length() - 11);

    if(response.contains("<encrypt>")){
    encrypted_response = response.substring(9);
    encrypted_response = encrypted_response.substring(0,
    encrypted_response.length() - 10);

    iv = new byte[16];
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
    new IvParameterSpec(iv));
    addMyStatus = new String(cipher.doFinal(HexCodec
    .decode(encrypted_response)));
    }

    // without an encrypted reply the request text itself is checked
    if (addMyStatus.substring(21).contains("<result>ok</result>")) {

    statusSaved = true;
    return 0;

    }

    statusSaved = false;
    return 1;
    }
    catch (UnknownHostException uhe)
    {
    statusSaved = false;
    return 1;
    }
    catch (Exception e) {
    statusSaved = false;
    return 1;
    }
    finally {
    try {
    s.close();
    in.close();
    out.close();
    } catch (Throwable ignored) {
    }
    }
    }

    /**
     * Only reloads the status list in the background; it shows nothing and does not touch the
     * buttons.
     */
    public class SyncStatusTask extends
    AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... params) {
    SettingsActivity.loadStatuses(getActivity());
    return null;

    }

    @Override
    public void onPostExecute(Void result) {

    }
    }

}
