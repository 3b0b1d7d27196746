/*
 * Shows a screen where the user picks a status and an expiry rule, then sends a setOverride
 * request to the server over a raw socket. onCreateView inflates the layout and fills the status
 * spinner with a blank entry followed by the shared status list. It also wires the tab labels,
 * radio buttons and hour stepper, and each edit of the hours recomputes an end-time preview from
 * ScheduleSettings. Pressing save runs SaveOverrideTask, which calls validateInput on the UI
 * thread, sendOverride on a pool thread, then shows a result dialog. Every view lookup goes
 * through rootView, so onCreateView must have run before validation or sending.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.linphone.setup.LoginFragmentBase;

import unnamed.ActivityId;
import unnamed.AccountPrefs;
import unnamed.HexCodec;
import unnamed.Logger;
import unnamed.ScheduleSettings;
import unnamed.Status;

public class OverrideManager extends Fragment {

    /**
     * Two panels swapped by the duration and status tab labels; each label click makes its own
     * panel visible and sets the other to GONE.
     */
    public LinearLayout durationLayout;
    public LinearLayout statusLayout;

    /**
     * Inflated layout root, set in onCreateView; validateInput, sendOverride and getRootView all
     * find their views through it.
     */
    public View rootView;
    public TextView durationLabel;
    public TextView statusLabel;

    @Override
    public void onResume() {
        super.onResume();
        // Highlights the settings entry in the host menu each time the fragment resumes; the host
        // must be a RootMainActivity or the cast throws.
        RootMainActivity activity = (RootMainActivity) getActivity();
        activity.selectSettingsMenu();
    }

    /**
     * validate input data before request
     *
     * @return true if data valid otherwise return false
     */
    public boolean validateInput() {

        // Checks run in order, and the first failure shows a non-cancelable dialog with a single
        // OK button and returns false, so one message appears per save attempt.
        RadioButton timeButton = (RadioButton) rootView.findViewById(R.id.time);
        RadioButton disableManually = (RadioButton) rootView.findViewById(R.id.disableManually);
        TextView endTimeEstimationVisibility = (TextView) rootView.findViewById(R.id.endTimeEstimation);
        EditText hourText = (EditText) rootView.findViewById(R.id.hourText);

        Spinner statusSpinner = (Spinner) rootView.findViewById(R.id.statusesList);
        // Position 0 is the blank Status that onCreateView inserts ahead of the real statuses, so
        // it means no status was chosen.
        int selectedSpinnerPostion = statusSpinner.getSelectedItemPosition();

        // validate status
        if (selectedSpinnerPostion == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog statusAlert = builder.create();
            statusAlert.setCancelable(false);
            statusAlert.setMessage(getString(R.string.message_override_select_status_first));
            statusAlert.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            statusAlert.show();
            return false;
        }
        // check deactivation method
        boolean error = false;
        // Together with the next check, this fails only when neither radio button is checked; the
        // two click listeners keep the buttons mutually exclusive.
        if (timeButton.isChecked() == false)
            error = true;
        if (disableManually.isChecked() == false && error == true) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog statusAlert = builder.create();
            statusAlert.setCancelable(false);
            statusAlert.setMessage(getString(R.string.message_override_select_deactivation_method));
            statusAlert.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            statusAlert.show();
            return false;
        }
        // valid hour value
        float hour = 0;
        // Empty or non-numeric text leaves hour at 0, so it is rejected below when the time option
        // is chosen: "abc" and "0" both fail while "2.5" passes.
        try {
            hour = Float.parseFloat(hourText.getText().toString());
        } catch (NumberFormatException nfe) {
        } // ignore it
        // The hour check applies only to the time option; with manual deactivation the hour text
        // is not examined.
        if (timeButton.isChecked() == true && hour == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog statusAlert = builder.create();
            statusAlert.setCancelable(false);
            statusAlert.setMessage(getString(R.string.message_override_valid_hours));
            statusAlert.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            statusAlert.show();
            return false;
        }
        return true;
    }

    /**
     * send override request to the root server
     *
     * @param user     user to authenticate
     * @param password password to authenticate
     * @param host     to connect to
     * @return true if the server answered with an ok result
     */
    public boolean sendOverride(String user, String password, String host) {
        // Returns true only when the whole exchange completes and the reply contains the ok
        // result; any exception along the way leaves it false.
        boolean result = false;
        Socket socket = null;
        DataOutputStream dataOutputStream = null;
        DataInputStream dataInputStream = null;
        RadioButton timeButton = (RadioButton) rootView.findViewById(R.id.time);
        RadioButton disableManually = (RadioButton) rootView.findViewById(R.id.disableManually);
        TextView endTimeEstimation = (TextView) rootView.findViewById(R.id.endTimeEstimation);
        EditText hourText = (EditText) rootView.findViewById(R.id.hourText);
        Spinner statusSpinner = (Spinner) rootView.findViewById(R.id.statusesList);
        // Fixed server port, parsed to an int when connecting.
        String port = "13134";
        String message;
        try {
            // construct message
            Date valid_to = new Date();
            if (ScheduleSettings.date.length() > 0) {

                String[] date = ScheduleSettings.date.split("-");
                valid_to = new Date(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer
                        .parseInt(date[2]));
            }
            Time valid_from = new Time();
            // The spinner holds Status objects, so the selected item supplies the id and name sent
            // in the schedule.
            Status status = (Status) statusSpinner.getSelectedItem();
            int method = 0;
            // expire_option is 1 for manual deactivation and 0 for the time option; duration
            // carries the hour text only in the time case and is empty otherwise.
            method = (disableManually.isChecked() == true ? 1 : 0);
            String duration = "";
            if (timeButton.isChecked() == true)
                duration = hourText.getText() + "";
            // Status id, name, method and duration pass through the LoginFragmentBase encoders
            // before being placed between tags; user and password are inserted as given.
            message = "<request><auth><user>" + user + "</user><password>" + password +
                    "</password></auth><action><name>setOverride</name>"
                    + "<data><schedule><id>" + LoginFragmentBase.encodeString(status.id) +
                    "</id>" + "<status_name>" + LoginFragmentBase.encodeString(status.name) +
                    "</status_name><valid_to></valid_to><valid_from></valid_from><expire_option>"
                    + LoginFragmentBase.encodeInt(method) + "</expire_option><duration>" +
                    LoginFragmentBase
                            .encodeSequence(duration) + "</duration></schedule></data>"
                    + "</action></request>";
            // credentials are left out of the log
            Logger.log("what I'm sending " + message.substring(message.indexOf("<action>")));
            String encrpyedMessage = "";
            byte[] key = "REPLACE_WITH_KEY".getBytes("UTF-8");
            // The key is fitted into exactly 16 bytes for AES: a 20-byte key keeps its first 16
            // bytes, while a 5-byte key fills bytes 0 to 4 and leaves bytes 5 to 15 at their
            // default value.
            byte[] linearkey = new byte[16];
            int len = key.length;
            if (len > linearkey.length)
                len = linearkey.length;

            System.arraycopy(key, 0, linearkey, 0, len);
            byte[] messageArray = message.getBytes("UTF-8");

            SecretKeySpec secretKeySpec = new SecretKeySpec(linearkey, "AES");
            // PKCS5 padding always adds 1 to 16 bytes, so a 100-byte message becomes 112 bytes of
            // ciphertext and a 96-byte one also becomes 112.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[16];

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(messageArray);
            // The ciphertext is turned into text by HexCodec and wrapped in a request/encrypt
            // envelope, which is the only thing written to the socket.
            String amessage = HexCodec.encode(cipherText);

            final String wrapedEncryptedMessage = "<request><encrypt>" + amessage + "</encrypt></request>";

            // send data
            socket = new Socket();
            // Connecting waits at most 15000 ms; a timeout, refused connection or unresolvable
            // host throws, is caught below, and the method returns false.
            socket.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port)), 15000);
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            dataInputStream = new DataInputStream(socket.getInputStream());
            // writeBytes sends the low byte of each char, and no line terminator is appended after
            // the envelope.
            dataOutputStream.writeBytes(wrapedEncryptedMessage);

            // read response
            String serverResponse = dataInputStream.readLine().substring(10);
            // The reply is read as a single line, with its first 10 and last 11 characters cut
            // off: a 40-character line leaves characters 10 through 28.
            String strippedResponse = serverResponse.substring(0, serverResponse.length() - 11);
            if (strippedResponse.contains("<encrypt>")) {
                // "<encrypt>" is 9 characters and "</encrypt>" is 10, so these two substrings
                // leave just the encoded ciphertext, matching the envelope built for the request.
                amessage = strippedResponse.substring(9);

                encrpyedMessage = amessage.substring(0, amessage.length() - 10);
                iv = new byte[16];
                // Decryption reuses the same 16-byte key and a newly allocated 16-byte IV,
                // mirroring the encryption setup, so the reply only decrypts if it was produced
                // with those same parameters.
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(linearkey, "AES"), new IvParameterSpec(iv));
                byte[] decrypts = HexCodec.decode(encrpyedMessage);
                byte[] decrypted = cipher.doFinal(decrypts);

                message = new String(decrypted);
            }

            serverResponse = message.substring(21);
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
            getResources();
            // the editor is opened but nothing is written
            settings.edit();
            Logger.log("what I'm getting " + serverResponse);
            // Success is a plain substring match on the ok result element anywhere after the first
            // 21 characters of message.
            result = serverResponse.contains("<result>ok</result>");
        } catch (Throwable t) {
            // ignore, result stays false
        } finally {
            // Closes the socket and then both streams; any failure here, including a socket that
            // was never created, is swallowed so the result already computed is still returned.
            try {
                socket.close();
                dataInputStream.close();
                dataOutputStream.close();
            } catch (Throwable t2) {
                // do nothing
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_override_manager, container, false);
        // Tab labels and panels are kept in fields so the label click listeners below can toggle
        // them after this method returns.
        durationLayout = (LinearLayout) rootView.findViewById(R.id.duration_layout);
        statusLayout = (LinearLayout) rootView.findViewById(R.id.status_layout);
        durationLabel = (TextView) rootView.findViewById(R.id.duration_label);
        statusLabel = (TextView) rootView.findViewById(R.id.status_label);
        super.onActivityCreated(savedInstanceState);
        RadioButton timeButton = (RadioButton) rootView.findViewById(R.id.time);
        final RadioButton disableManually = (RadioButton) rootView.findViewById(R.id.disableManually);
        final TextView endTimeEstimation = (TextView) rootView.findViewById(R.id.endTimeEstimation);
        TextView hourLabel = (TextView) rootView.findViewById(R.id.hourLabel);
        // This local statusLabel is a different view (status_lable) that shadows the field, which
        // is why the listeners reach the tab label through OverrideManager.this.statusLabel.
        TextView statusLabel = (TextView) rootView.findViewById(R.id.status_lable);
        final EditText hourText = (EditText) rootView.findViewById(R.id.hourText);
        TextView saveButton = (TextView) rootView.findViewById(R.id.Save);
        TextView cancelButton = (TextView) rootView.findViewById(R.id.Cancel);
        final Spinner statusSpinner = (Spinner) rootView.findViewById(R.id.statusesList);
        TextView windowHeading = (TextView) rootView.findViewById(R.id.windowHeading);
        String windowHeadingText = windowHeading.getText().toString();
        windowHeading.setText(Html.fromHtml("<b>" + windowHeadingText + "</b>"));
        // The duration tab selects itself, shows its panel, hides the status panel and turns
        // rgb(31, 180, 222), while the other tab reverts to the text_button color list; the status
        // tab listener below does the mirror image.
        durationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                durationLabel.setSelected(true);
                OverrideManager.this.statusLabel.setSelected(false);
                durationLayout.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                durationLabel.setTextColor(Color.rgb(31, 180, 222));
                OverrideManager.this.statusLabel.setTextColor(getResources().getColorStateList(R.drawable.text_button));
            }
        });
        OverrideManager.this.statusLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverrideManager.this.statusLabel.setSelected(true);
                durationLabel.setSelected(false);
                statusLayout.setVisibility(View.VISIBLE);
                durationLayout.setVisibility(View.GONE);
                OverrideManager.this.statusLabel.setTextColor(Color.rgb(31, 180, 222));
                durationLabel.setTextColor(getResources().getColorStateList(R.drawable.text_button));
            }
        });
        // The spinner gets a fresh copy of SettingsActivityNew.statuses with a blank Status at
        // index 0, so adding the placeholder leaves the shared list unchanged; with a null or
        // empty list only the placeholder is shown.
        List<Status> copy = new ArrayList<Status>();
        if (SettingsActivityNew.statuses != null && SettingsActivityNew.statuses.size() > 0) {
            for (int i = 0; i < SettingsActivityNew.statuses.size(); i++)
                copy.add(SettingsActivityNew.statuses.get(i));
        }
        copy.add(0, new Status());
        // getView tints the closed spinner's item with the text_button color list and assumes the
        // item layout's root is a TextView; getDropDownView keeps the default rendering with the
        // dropdown layout set below.
        final ArrayAdapter<Status> spinnerAdapter = new ArrayAdapter<Status>(getActivity(), R.layout.simple_spinner_item, copy) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView item = ((TextView) view);
                item.setTextColor(getResources().getColorStateList(R.drawable.text_button));
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                return view;
            }
        };
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_drowdown_item);
        statusSpinner.setAdapter(spinnerAdapter);
        // Starts with neither deactivation option checked, the end-time preview hidden and the
        // hour field disabled; nothing in this class enables the field again, so hours change only
        // through the plus and minus buttons.
        endTimeEstimation.setVisibility(View.GONE);
        timeButton.setChecked(false);
        hourText.setEnabled(false);
        disableManually.setChecked(false);
        ((Button) rootView.findViewById(R.id.addhourText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Plus adds one hour and re-enables minus, which the minus click disables at
                    // zero; text that is not an integer makes the click do nothing.
                    int value = Integer.parseInt(hourText.getText().toString()) + 1;
                    hourText.setText(value + "");
                    ((Button) getRootView(OverrideManager.this).findViewById(R.id.lesshourText)).setEnabled(true);

                } catch (Exception ex) {
                    //ignore
                }
            }
        });
        ((Button) rootView.findViewById(R.id.addhourText)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // A long press adds ten, and returning true consumes the event so the
                    // single-step click does not also fire.
                    int value = Integer.parseInt(hourText.getText().toString()) + 10;
                    hourText.setText(value + "");
                } catch (Exception ex) {
                    //ignore
                }
                return true;
            }
        });
        ((Button) rootView.findViewById(R.id.lesshourText)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Long-press minus subtracts ten only if the result stays at or above zero: 7
                    // stays 7, while 12 becomes 2.
                    int value = Integer.parseInt(hourText.getText().toString()) - 10;
                    if (value < 0)
                        return true;
                    hourText.setText(value + "");
                } catch (Exception ex) {
                    //ignore
                }
                return true;
            }
        });
        ((Button) rootView.findViewById(R.id.lesshourText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Minus at 0 would give -1, so the value stays 0 and this button is disabled
                    // until plus or the time option enables it again.
                    int value = Integer.parseInt(hourText.getText().toString()) - 1;
                    if (value < 0) {
                        v.setEnabled(false);
                        return;
                    }
                    hourText.setText(value + "");
                } catch (Exception ex) {
                    //ignore
                }
            }
        });
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Cancel pops one back-stack entry, or two on a tablet.
                    getParentFragmentManager().popBackStack();
                    if (((RootMainActivity) getActivity()).isTablet() == true)
                        getParentFragmentManager().popBackStack();
                }

            });
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Each click builds a new task because an AsyncTask instance can run only
                    // once; THREAD_POOL_EXECUTOR lets it run beside other tasks instead of queuing
                    // on the serial executor.
                    AsyncTask<Void, Void, Void> savingTask = new SaveOverrideTask();
                    savingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }

            });
        }

        timeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Choosing the time option unchecks manual deactivation, enables both stepper
                // buttons and shows the end-time preview; the manual listener below reverses all
                // three.
                disableManually.setChecked(false);
                timeButton.setChecked(true);
                ((Button) getRootView(OverrideManager.this).findViewById(R.id.lesshourText)).setEnabled(true);
                ((Button) getRootView(OverrideManager.this).findViewById(R.id.addhourText)).setEnabled(true);
                endTimeEstimation.setVisibility(View.VISIBLE);
            }
        });
        disableManually.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                timeButton.setChecked(false);
                disableManually.setChecked(true);
                ((Button) getRootView(OverrideManager.this).findViewById(R.id.lesshourText)).setEnabled(false);
                ((Button) getRootView(OverrideManager.this).findViewById(R.id.addhourText)).setEnabled(false);
                endTimeEstimation.setVisibility(View.GONE);
            }
        });
        hourText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs on every change, including text set by the stepper buttons, and rebuilds
                // the preview from ScheduleSettings.date as year-month-day and
                // ScheduleSettings.time as hour:minute.
                try {
                    float hours = 0;
                    if (hourText.getText().length() < 1)
                        hours = 0;
                    else
                        hours = Float.parseFloat(hourText.getText().toString());
                    String[] date = ScheduleSettings.date.split("-");
                    String[] time = ScheduleSettings.time.split(":");
                    Calendar c = Calendar.getInstance();
                    // This Date constructor takes years since 1900 and a zero-based month, hence
                    // the -1900 and -1; the int cast truncates fractional hours, so 2.9 adds 2
                    // hours.
                    Date today = new Date(Integer.parseInt(date[0]) - 1900, Integer.parseInt(date[1]) - 1, Integer
                            .parseInt(date[2]), Integer.parseInt(time[0]), Integer.parseInt(time[1]), 0);
                    c.setTime(today);
                    c.add(Calendar.HOUR, (int) hours);
                    DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL,
                            DateFormat.MEDIUM);
                    endTimeEstimation.setText(getString(R.string.title_end_time) + dateFormatter.format(c.getTime()));
                } catch (NumberFormatException nfe) {
                } // it is safe to ignore it
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

        });
        return rootView;
    }

    /**
     * Static accessor the listeners use to reach the inflated view; it returns null until
     * onCreateView has set rootView.
     */
    public static View getRootView(OverrideManager manager) {
        return manager.rootView;
    }

    /**
     * class to do saving on background
     */
    public class SaveOverrideTask extends AsyncTask<Void, Void, Void> {

        /**
         * valid is set in onPreExecute and saved in doInBackground; AsyncTask runs onPreExecute,
         * doInBackground and onPostExecute in that order, so each step reads what the previous one
         * wrote.
         */
        public boolean saved = false;
        public boolean valid = false;

        @Override
        public Void doInBackground(Void... params) {
            // Does no work when the fragment is detached or validation failed, leaving saved
            // false; onPostExecute checks the same two conditions and then shows no dialog.
            if (getActivity() == null)
                return null;
            if (valid == false)
                return null;
            // Credentials and host come from AccountPrefs; sendOverride blocks on network I/O,
            // which is why it runs here and not on the UI thread.
            saved = sendOverride(AccountPrefs.getUsername(getActivity()), AccountPrefs.getPassword(getActivity()), AccountPrefs.getHost(getActivity()));

            return null;
        }

        @Override
        public void onPostExecute(Void value) {
            if (getActivity() == null)
                return;
            if (valid == false)
                return;
            if (saved == true) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                AlertDialog statusAlert = builder.create();
                statusAlert.setCancelable(false);
                statusAlert.setMessage(getString(R.string.message_override_save_success));
                statusAlert.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On a tablet the settings menu is opened first and the status screen
                        // second; on a phone only the status screen is opened.
                        if (((RootMainActivity) getActivity()).isTablet() == true) {
                            ((RootMainActivity) getActivity())
                                    .navigateToMenu(ActivityId.SETTINGS, null);
                        }
                        ((RootMainActivity) getActivity()).navigateToMenu(ActivityId.MYSTATUS, null);
                    }
                });
                statusAlert.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setMessage(getString(R.string.message_override_save_not_success));
                alert.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }

        @Override
        public void onPreExecute() {
            if (getActivity() == null)
                return;
            // Validation reads views and may show a dialog, so it runs here on the UI thread
            // before the background step starts.
            valid = validateInput();
        }
    }
}
