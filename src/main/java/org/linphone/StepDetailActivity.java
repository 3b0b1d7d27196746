/*
 * An Android screen for editing one routing step of a status, where the step either dials (ring
 * time, call screening, deskphones, mobiles, extra numbers) or goes to voicemail with a chosen
 * greeting. It reads and writes the step through the static StepsActivity.editedStep and the list
 * StatusManager.selectedStatusSteps, and keeps a dirty flag in StatusManager.stepSaved that every
 * edit clears. Saving copies the widget values into the step, puts it back at its index in the
 * list and uploads the status with AddStatusTask, whose result message closes the screen. The back
 * key runs the same copy and write-back without uploading. A non-editable status hides the save,
 * delete and discard buttons and disables the inputs.
 */
package org.linphone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountPrefs;
import unnamed.DialSettings;
import unnamed.RoutingStep;
import unnamed.VoicemailSettings;

@SuppressLint({ "NewApi" })
public class StepDetailActivity extends Activity implements View.OnClickListener {

	public EditText ringTimeField, numberInput;
	public SwitchCompat callScreeningSwitch;
	public SwitchCompat deskphoneSwitch;
	public SwitchCompat mobileSwitch;
	public Spinner voicemailSpinner;
	public Button otherNumbersButton;
	public ListView otherNumsList;
    // Starts true in onCreate so that the first spinner selection callback, fired by the initial
    // setSelection, does not count as a user edit.
    public boolean ignoreSpinnerSelect; 
    // When non-null at back-press time, its entries replace the step's other numbers, and it is
    // then reset to null.
    public CharSequence[] otherNumbers;
    public TextView saveButton;
    public TextView discardButton;

	public Typeface arialBold;
	public Typeface tf;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the spinner gets its adapter and selection, otherwise the initial
		// selection would clear stepSaved and enable save.
		this.ignoreSpinnerSelect = true;
		tf =  Typeface.createFromAsset(getAssets(), "arial_narrow.ttf");
		arialBold =  Typeface.createFromAsset(getAssets(), "arial_narrow_bold.ttf");
		setContentView(R.layout.activity_step_detail);

		TextView tv = (TextView) findViewById(R.id.ringTimeLabel);
		tv.setTypeface(tf);

		tv = (TextView) findViewById(R.id.callScreeningLabel);
		tv.setTypeface(tf);

		tv = (TextView) findViewById(R.id.mobileLabel);
		tv.setTypeface(tf);

		tv = (TextView) findViewById(R.id.deskphoneLabel);
		tv.setTypeface(tf);

		tv = (TextView) findViewById(R.id.otherNumberLabel);
		tv.setTypeface(tf);

		// tv keeps pointing at the heading after this, and is used again below to show the step
		// number.
		tv = (TextView) findViewById(R.id.windowHeading);
		tv.setTypeface(arialBold);

		Button tmpButton = (Button) findViewById(R.id.otherNumbers);
		tmpButton.setTypeface(arialBold);

		TextView voiceTv = (TextView) findViewById(R.id.voicemailHint);
		voiceTv.setTypeface(arialBold);

		discardButton = (TextView) findViewById(R.id.discardChangesButton);
		// Discard stays disabled until a switch, the voicemail button, the spinner or the
		// add-number dialog records a change.
		discardButton.setEnabled(false);
		discardButton.setTypeface(tf);

		// The flag is consumed here and reset, so the discard button is hidden for this one launch
		// only.
		if(StepsActivity.hideDiscardButton == true){
			//no discard button
			discardButton.setVisibility(View.GONE);
			StepsActivity.hideDiscardButton = false;
		}else{
			discardButton.setVisibility(View.VISIBLE);
			//put the layout at the top, centered horizontally
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((LinearLayout)this.findViewById(R.id.masterStepDetailLayout)).getLayoutParams();
			// Pins the step layout to the top of its FrameLayout and centres it horizontally,
			// matching what the dial and voicemail buttons do when tapped.
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			((LinearLayout)this.findViewById(R.id.masterStepDetailLayout)).setLayoutParams(params);
		}

		//keep the soft keyboard hidden
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Setup:
		if(StepsActivity.editedStep != null)
			tv.setText(String.format(getString(R.string.step_num_heading), StepsActivity.editedStep.toString()));

		this.ringTimeField = (EditText) findViewById(R.id.ringTime);
		this.ringTimeField.setTypeface(tf);
		// Only a tap on the field, not typing alone, marks the step unsaved and enables save;
		// discard is left as it was.
		this.ringTimeField.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				StatusManager.stepSaved = false;
				StepDetailActivity.this.saveButton.setEnabled(true);
			}
		});
		
		TextView deleteButton = (TextView) findViewById(R.id.delStepButton);
		deleteButton.setTypeface(tf);
		deleteButton.setTypeface(tf);
		// A status whose editable value is anything other than "yes" (case-insensitive) loses its
		// delete button, and in the next check its discard button too.
		if (StatusManager.selectedStatus != null && !StatusManager.selectedStatus.editable.equalsIgnoreCase("yes")) {
			deleteButton.setVisibility(View.GONE);
		}
		if (StatusManager.selectedStatus != null && !StatusManager.selectedStatus.editable.equalsIgnoreCase("yes")) {
			discardButton.setVisibility(View.GONE);
		}
		discardButton.setTypeface(tf);
		discardButton.setOnClickListener(new View.OnClickListener(){public void onClick(View v){
			finish();
		}});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // For a status not yet stored, the step is removed by object and the remaining
                // steps are renumbered from 1, so steps 1, 2, 3 with step 2 deleted become "1",
                // "2".
                if (StatusManager.isNewStatus) {
                    StatusManager.selectedStatusSteps.remove(StepsActivity.editedStep);

                    // re-order
                    int i = 0;
                    for (RoutingStep step : StatusManager.selectedStatusSteps) {
                        i++;
                        step.index = i + "";
                    }

                    StepDetailActivity.this.finish();
                    return;
                }
				// For a stored editable status, the step is removed by position: an index of "3"
				// removes list position 2.
				if (StatusManager.selectedStatus != null && StatusManager.selectedStatus.editable.equalsIgnoreCase("yes")) {
					RoutingStep step = null;
					try {
						step = StatusManager.selectedStatusSteps.remove(Integer.parseInt(StepsActivity.editedStep.index) - 1);
						// A successful removal sets reloadStatuses to false; a failing parse or an
						// out-of-range position is swallowed and nothing is removed.
						if (step != null)
							StatusManagerNew.reloadStatuses = false;
					} catch (Throwable t) {
						// error removing from ArrayList
					}

					// re-order
					int i = 0;
					for ( RoutingStep s : StatusManager.selectedStatusSteps) {
						i++;
						s.index = i + "";
					}

					// The step list is renumbered before closing, and stepSaved is cleared so the
					// deletion counts as an unsaved change.
					StepDetailActivity.this.finish();
					StatusManager.stepSaved = false;
				}
			}
		});

		// Save button:
		this.saveButton = (TextView) findViewById(R.id.saveStepButton);
		this.saveButton.setTypeface(tf);
		if (StatusManager.selectedStatus != null && !StatusManager.selectedStatus.editable.equalsIgnoreCase("yes")) {
			this.saveButton.setVisibility(View.GONE);
		}
		this.saveButton.setEnabled(false);
		this.saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With neither the dial nor the voicemail panel shown, no step type is chosen, so
				// the user is told to pick one and nothing is saved.
				if (StepDetailActivity.this.findViewById(R.id.DialSettingsView).getVisibility() == View.GONE) {
					if (StepDetailActivity.this.findViewById(R.id.VoicemailSettingsView).getVisibility() == View.GONE) {
						final AlertDialog alertDialog= new AlertDialog.Builder(StepDetailActivity.this).create();
						alertDialog.setCancelable(false);
						alertDialog.setMessage(StepDetailActivity.this.getString(R.string.step_dial_or_voicemail));
						alertDialog.setButton(StepDetailActivity.this.getString(R.string.confirm_ok), new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						return;
					}
				}
				if (StepDetailActivity.this.findViewById(R.id.DialSettingsView).getVisibility() == View.VISIBLE) {
					// A dial step replaces its voicemail settings with a fresh VoicemailSettings
					// and copies the ring time and the three switch states as "yes"/"no" strings.
					if (StepDetailActivity.this.isDialConfigValid()) {
						// save step:
						StepsActivity.editedStep.voicemail = new VoicemailSettings();

						// ring time:
						StepsActivity.editedStep.dial.ringTime = StepDetailActivity.this.ringTimeField.getText().toString();

						// call screening:
						StepsActivity.editedStep.dial.callScreening = StepDetailActivity.this.callScreeningSwitch.isChecked() ? "yes" : "no";

						// deskphones:
						StepsActivity.editedStep.dial.deskAndSoft = StepDetailActivity.this.deskphoneSwitch.isChecked() ? "yes" : "no";

						// mobiles:
						StepsActivity.editedStep.dial.mobile = StepDetailActivity.this.mobileSwitch.isChecked() ? "yes" : "no";

						StepsActivity.editedStep.voicemail.enabled = "no";
					} else {
						// An invalid dial setup shows a message and returns before the step is
						// written back or uploaded.
						final AlertDialog alertDialog= new AlertDialog.Builder(StepDetailActivity.this).create();
						alertDialog.setCancelable(false);
						alertDialog.setMessage(getString(R.string.dial_step_no_number));
						alertDialog.setButton(StepDetailActivity.this.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						return;
					}
				} else if (StepDetailActivity.this.findViewById(R.id.VoicemailSettingsView).getVisibility() == View.VISIBLE) {
					// A voicemail step gets a fresh DialSettings, and the spinner position picks
					// the greeting: 0 gives "", 1 gives "busy", 2 gives "unavailable".
					StepsActivity.editedStep.dial = new DialSettings();
					StepsActivity.editedStep.voicemail.enabled = "yes";
					if (StepDetailActivity.this.voicemailSpinner.getSelectedItemId() == 0) {
						StepsActivity.editedStep.voicemail.greeting = "";
					} else if (StepDetailActivity.this.voicemailSpinner.getSelectedItemId() == 1) {
						StepsActivity.editedStep.voicemail.greeting = "busy";
					} else {
						StepsActivity.editedStep.voicemail.greeting = "unavailable";
					}
				}
				// Writes the step back at its own slot: index "2" removes position 1 and inserts
				// the edited step at position 1, so the list keeps its order and size.
				if (StatusManager.selectedStatusSteps != null) {
					StatusManager.selectedStatusSteps.remove(Integer.parseInt(StepsActivity.editedStep.index) - 1);
					StatusManager.selectedStatusSteps.add(Integer.parseInt(StepsActivity.editedStep.index) - 1, StepsActivity.editedStep);
				}
                // The upload runs on the thread pool executor; AddStatusTask disables save while
                // it runs and enables it again when it finishes.
                new AddStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
		});
		// Call screening:
		this.callScreeningSwitch = (SwitchCompat) findViewById(R.id.isCallScreeningActiveSwitch);
		// The stored value must equal "yes" exactly for the switch to start checked, and the
		// switch is set before its listener is attached so that loading does not count as an edit.
		if (StepsActivity.editedStep != null && StepsActivity.editedStep.dial.callScreening.equals("yes")) {
			callScreeningSwitch.setChecked(true);
		}

		// Each switch change clears stepSaved and enables both save and discard; the same pattern
		// repeats for the deskphone and mobile switches.
		this.callScreeningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				StatusManager.stepSaved = false;
				StepDetailActivity.this.saveButton.setEnabled(true);
				StepDetailActivity.this.discardButton.setEnabled(true);
			}
		});

		// Deskphones:
		this.deskphoneSwitch = (SwitchCompat) findViewById(R.id.isDeskphoneActiveSwitch);
		// Loaded before the listener below is attached, so the initial state does not mark the
		// step unsaved.
		if (StepsActivity.editedStep != null && StepsActivity.editedStep.dial.deskAndSoft.equals("yes")) {
			this.deskphoneSwitch.setChecked(true);
		}
		
		this.deskphoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				StatusManager.stepSaved = false;
				StepDetailActivity.this.saveButton.setEnabled(true);
				StepDetailActivity.this.discardButton.setEnabled(true);
			}
		});

		// Mobiles:
		this.mobileSwitch = (SwitchCompat) findViewById(R.id.isMobileActiveSwitch);
		// Same loading order as the other switches: exact "yes" checks it, and the listener is
		// attached afterwards.
		if (StepsActivity.editedStep != null && StepsActivity.editedStep.dial.mobile.equals("yes")) {
			this.mobileSwitch.setChecked(true);
		}

		this.mobileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				StatusManager.stepSaved = false;
				StepDetailActivity.this.saveButton.setEnabled(true);
				StepDetailActivity.this.discardButton.setEnabled(true);
			}
		});

		// Voicemail:
		this.voicemailSpinner = (Spinner) findViewById(R.id.voicemail);

		this.voicemailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selVoice = StepsActivity.editedStep != null ? StepsActivity.editedStep.voicemail.greeting : "";
				if (selVoice.length() <1) { selVoice = "No Greeting" ; }


				if (((String) parent.getItemAtPosition(position)).equalsIgnoreCase(selVoice)) {
					//the stored greeting needs no handling
				}
				// The selected view can be null, so it is recoloured only when present.
				if (view != null) {
					((TextView) view).setTextColor(Color.rgb(84, 84, 84)); // set the selected item text colour
				}
				// The first callback clears ignoreSpinnerSelect and is otherwise ignored; every
				// later selection counts as an edit.
				if (StepDetailActivity.this.ignoreSpinnerSelect) {
					StepDetailActivity.this.ignoreSpinnerSelect = false;
				} else {
					StepDetailActivity.this.saveButton.setEnabled(true);
					StepDetailActivity.this.discardButton.setEnabled(true);
					StatusManager.stepSaved = false;
				}
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// Other Numbers:
		this.otherNumbersButton = (Button) findViewById(R.id.otherNumbers);
		// The activity's own onClick handles this button, opening the add-number dialog.
		this.otherNumbersButton.setOnClickListener(this);

		// The order of these entries fixes the positions that save and back map to "", "busy" and
		// "unavailable".
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.no_greeting));
		list.add(getString(R.string.busy_greeting));
		list.add(getString(R.string.unavailable));

		// Only the closed spinner view gets the narrow typeface, applied to its R.id.text12 text;
		// the dropdown rows use the platform layout set below.
		ArrayAdapter<String> voiceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item3, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(R.id.text12);
				tv.setTypeface(tf);
				return v;
			}
		};

		voiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.voicemailSpinner.setAdapter(voiceAdapter);

		//ringTime:
		if (StepsActivity.editedStep != null) {
			this.ringTimeField.setText(StepsActivity.editedStep.dial.ringTime);
		}
		// Voicemail spinner
		if (StepsActivity.editedStep != null) {
			// Greeting matching ignores case, and any value other than busy or unavailable,
			// including "", selects position 0.
			if (StepsActivity.editedStep.voicemail.greeting.equalsIgnoreCase("busy"))
				this.voicemailSpinner.setSelection(1);
			else if (StepsActivity.editedStep.voicemail.greeting.equalsIgnoreCase("unavailable"))
				this.voicemailSpinner.setSelection(2);
			else
				voicemailSpinner.setSelection(0);
		}
		
		//enable DIAL and VOICEMAIL in Add/Edit new window
		Button dialButton = (Button) findViewById(R.id.DialEnable);
		dialButton.setTypeface(tf);
	    Button voicemailButton = (Button) findViewById(R.id.VoicemailEnable);
		voicemailButton.setTypeface(tf);
		 LinearLayout dialWindow = (LinearLayout) findViewById(R.id.DialSettingsView);
		 LinearLayout voicemailWindow = (LinearLayout) findViewById(R.id.VoicemailSettingsView);
		 LinearLayout masterWindow = (LinearLayout) findViewById(R.id.masterStepDetailLayout);
		// With voicemail.enabled "yes" the voicemail panel is shown, with "no" the dial panel; any
		// other value hides both, which makes save ask for a step type.
		if (StepsActivity.editedStep != null) {
			if(StepsActivity.editedStep.voicemail.enabled.equalsIgnoreCase("yes")){
				((LinearLayout) findViewById(R.id.DialSettingsView)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.VoicemailSettingsView)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.DialEnable)).setTextColor(Color.rgb(158, 158, 158));
				((Button) findViewById(R.id.DialEnable)).setBackgroundResource(R.drawable.step_detail_rect_back_default);
				((Button) findViewById(R.id.VoicemailEnable)).setTextColor(Color.rgb(51, 51, 51));
				((Button) findViewById(R.id.VoicemailEnable)).setBackgroundResource(R.drawable.step_detail_rect_back_selected);
			}else if(StepsActivity.editedStep != null && StepsActivity.editedStep.voicemail.enabled.equalsIgnoreCase("no")){
				//-----enable window for Dial window
				((Button) findViewById(R.id.DialEnable)).setTextColor(Color.rgb(51, 51, 51));
				((Button) findViewById(R.id.DialEnable)).setBackgroundResource(R.drawable.step_detail_rect_back_selected);
				((Button) findViewById(R.id.VoicemailEnable)).setTextColor(Color.rgb(158, 158, 158));
				((Button) findViewById(R.id.VoicemailEnable)).setBackgroundResource(R.drawable.step_detail_rect_back_default);
				((LinearLayout) findViewById(R.id.DialSettingsView)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.VoicemailSettingsView)).setVisibility(View.GONE);
			}else{
				 dialWindow.setVisibility(View.GONE);
				 voicemailWindow.setVisibility(View.GONE);
			}
		}
		
		// Shows the dial panel and highlights its button; unlike the voicemail button it does not
		// clear stepSaved or enable save and discard.
		dialButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				((Button) findViewById(R.id.DialEnable)).setTextColor(Color.rgb(51, 51, 51));
				((Button) findViewById(R.id.DialEnable)).setBackgroundResource(R.drawable.step_detail_rect_back_selected);
				((Button) findViewById(R.id.VoicemailEnable)).setTextColor(Color.rgb(158, 158, 158));
				((Button) findViewById(R.id.VoicemailEnable)).setBackgroundResource(R.drawable.step_detail_rect_back_default);
				((LinearLayout) findViewById(R.id.DialSettingsView)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.VoicemailSettingsView)).setVisibility(View.GONE);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((LinearLayout)StepDetailActivity.this.findViewById(R.id.masterStepDetailLayout)).getLayoutParams();
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				((LinearLayout)StepDetailActivity.this.findViewById(R.id.masterStepDetailLayout)).setLayoutParams(params);
			}
		});
		
		
		// Shows the voicemail panel, highlights its button, pins the layout to the top and marks
		// the step as changed.
		voicemailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				((Button) findViewById(R.id.DialEnable)).setTextColor(Color.rgb(158, 158, 158));
				((Button) findViewById(R.id.DialEnable)).setBackgroundResource(R.drawable.step_detail_rect_back_default);
				((Button) findViewById(R.id.VoicemailEnable)).setTextColor(Color.rgb(51, 51, 51));
				((Button) findViewById(R.id.VoicemailEnable)).setBackgroundResource(R.drawable.step_detail_rect_back_selected);
				((LinearLayout) findViewById(R.id.DialSettingsView)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.VoicemailSettingsView)).setVisibility(View.VISIBLE);

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((LinearLayout)StepDetailActivity.this.findViewById(R.id.masterStepDetailLayout)).getLayoutParams();
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				((LinearLayout)StepDetailActivity.this.findViewById(R.id.masterStepDetailLayout)).setLayoutParams(params);
				StatusManager.stepSaved = false;
				StepDetailActivity.this.saveButton.setEnabled(true);
				StepDetailActivity.this.discardButton.setEnabled(true);
			}
		});

		// A non-editable status keeps its values on screen but disables every input and the dial
		// and voicemail toggles.
		if (StatusManager.selectedStatus != null && !StatusManager.selectedStatus.editable.equalsIgnoreCase("yes")) {
			this.callScreeningSwitch.setEnabled(false);
			this.deskphoneSwitch.setEnabled(false);
			this.mobileSwitch.setEnabled(false);
			this.ringTimeField.setEnabled(false);
			this.voicemailSpinner.setEnabled(false);
			this.otherNumbersButton.setEnabled(false);
			dialButton.setEnabled(false);
			voicemailButton.setEnabled(false);
		}
		
		// Num List:
        this.otherNumsList = (ListView) findViewById(R.id.otherNums);
        // The adapter is given the step's own otherNumbers list, which the add-number dialog
        // appends to before notifying this adapter.
        NumberListAdapter numAdapter = new NumberListAdapter(this,
                this,
                R.layout.othernumber_control_row,
                R.id.number,
                StepsActivity.editedStep.dial.otherNumbers);
        
        this.otherNumsList.setAdapter(numAdapter);

		// Save starts enabled when earlier edits are still unsaved and disabled otherwise, while
		// discard always starts disabled.
		if (StatusManager.stepSaved) {
			saveButton.setEnabled(false); // disable this button on starting
		}else{
			saveButton.setEnabled(true);
		}
		discardButton.setEnabled(false);// disable this button on starting
	}
	


	@TargetApi(14)
	public boolean isDialConfigValid() {
		try {
			int ringTime = Integer.parseInt(ringTimeField.getText().toString());
			if (ringTime <= 0) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		// Any one of deskphones, mobiles or at least one entry in the other-numbers list is
		// enough.
		return deskphoneSwitch.isChecked() ||
				mobileSwitch.isChecked() ||
				(otherNumsList.getAdapter() != null && otherNumsList.getAdapter().getCount() >= 1);
	}

	// Shows a non-cancelable message whose OK button also finishes the activity, which is how a
	// finished upload closes this screen.
	public final void showMessage(String message){


		final AlertDialog alertDialog= new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		alertDialog.show();
	}

	// add new Other number
	public EditText evEdit1;
	public AlertDialog.Builder alert;
	// Set when the entered number is empty after removing spaces, so the add handler stops before
	// storing anything.
	public boolean ArErr;
	 
	 @Override
	 public void onClick(View arg0) {
           evEdit1 = new EditText(this, null);
           evEdit1.setSingleLine(true);
           evEdit1.setInputType(InputType.TYPE_CLASS_PHONE);

           alert = new AlertDialog.Builder(this);
           alert.setTitle(getString(R.string.add_number));

           alert.setNegativeButton(getString(R.string.add), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   try {
                       ArErr = false;
                       // Spaces are ignored only for this emptiness test: "  " is rejected, while
                       // "0 12" is stored with its spaces.
                       if (evEdit1.getText().toString().replace(" ", "").length() < 1) {
                           ArErr = true;
						   final AlertDialog alertDialog= new AlertDialog.Builder(StepDetailActivity.this).create();
						   alertDialog.setCancelable(false);
						   alertDialog.setMessage(getString(R.string.enter_a_valid_number));
						   alertDialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
								   dialog.dismiss();
							   }
						   });
						   alertDialog.show();


                       }

                       // On an empty entry the input dialog is shown again so the user can retry,
                       // and the handler returns without changing the step.
                       if (ArErr) {
                           ((Dialog) dialog).show();
                           return;
                       }
                       dialog.dismiss();
                       // A valid number marks the step unsaved, enables save and discard, appends
                       // to the step's list and refreshes the list view; any exception is
                       // swallowed.
                       StatusManager.stepSaved = false;
					   saveButton.setEnabled(true);
					   discardButton.setEnabled(true);
                       StepsActivity.editedStep.dial.otherNumbers.add(evEdit1.getText().toString());
                       ((ArrayAdapter<String>)otherNumsList.getAdapter()).notifyDataSetChanged();
                   } catch (Exception e) {

                   }
               }
           });
           alert.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           });
           alert.setView(evEdit1);
           alert.show();
           
       }

	/** called if back button is pressed */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts as a save without upload: it writes the current panel back into the step,
		// unless a dial setup is invalid.
		if (keyCode == KeyEvent.KEYCODE_BACK) {


			// With neither panel shown the step is dropped from the list, editedStep is cleared
			// and the remaining steps are renumbered from 1.
			if (((LinearLayout) findViewById(R.id.DialSettingsView)).getVisibility() == View.GONE) {
				if (((LinearLayout) findViewById(R.id.VoicemailSettingsView)).getVisibility() == View.GONE) {
					StatusManager.selectedStatusSteps.remove(StepsActivity.editedStep);
					StepsActivity.editedStep = null;
					
					int i = 0;
					for(RoutingStep s : StatusManager.selectedStatusSteps) {
						s.index = ++i +"";
					}										
					StepDetailActivity.this.finish();
				}
			}

			// The dial path copies the same fields as the save button, then also takes over
			// otherNumbers when it is set.
			if (((LinearLayout) findViewById(R.id.DialSettingsView)).getVisibility() == View.VISIBLE) {
				if (isDialConfigValid()) {
					// save step:
					StepsActivity.editedStep.voicemail = new VoicemailSettings();

					// ring time:
					StepsActivity.editedStep.dial.ringTime = StepDetailActivity.this.ringTimeField.getText().toString();

					// call screening:
					StepsActivity.editedStep.dial.callScreening = StepDetailActivity.this.callScreeningSwitch.isChecked() ? "yes" : "no";

					// deskphones:
					StepsActivity.editedStep.dial.deskAndSoft = StepDetailActivity.this.deskphoneSwitch.isChecked() ? "yes" : "no";

					// mobiles:
					StepsActivity.editedStep.dial.mobile = StepDetailActivity.this.mobileSwitch.isChecked() ? "yes" : "no";

					StepsActivity.editedStep.voicemail.enabled = "no";

					if (otherNumbers != null) {
						StepsActivity.editedStep.dial.otherNumbers.clear();
						for (int i = 0; i < otherNumbers.length; i++) {
							StepsActivity.editedStep.dial.otherNumbers.add(otherNumbers[i].toString());
						}
					}
					otherNumbers = null;
				} else {
					final AlertDialog alertDialog = new AlertDialog.Builder(StepDetailActivity.this).create();
					alertDialog.setCancelable(false);
					alertDialog.setMessage(getString(R.string.dial_step_no_number));
					alertDialog.setButton(StepDetailActivity.this.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					// Returning true consumes the back key, so the screen stays open for the user
					// to fix the dial settings.
					return true;
				}
			} else if (((LinearLayout) findViewById(R.id.VoicemailSettingsView)).getVisibility() == View.VISIBLE) {
				// Voicemail mapping matches the save button: position 0 gives "", 1 gives "busy"
				// and anything else gives "unavailable".
				StepsActivity.editedStep.dial = new DialSettings();
				StepsActivity.editedStep.voicemail.enabled = "yes";
				if (StepDetailActivity.this.voicemailSpinner.getSelectedItemId() == 0) {
					StepsActivity.editedStep.voicemail.greeting = "";
				} else if (StepDetailActivity.this.voicemailSpinner.getSelectedItemId() == 1) {
					StepsActivity.editedStep.voicemail.greeting = "busy";
				} else {
					StepsActivity.editedStep.voicemail.greeting = "unavailable";
				}
			}
			// Replaces the step at index minus one; a null step or an unparsable or out-of-range
			// index is swallowed.
			try {
				int pos = Integer.parseInt(StepsActivity.editedStep.index) - 1;
				StatusManager.selectedStatusSteps.remove(pos);
				StatusManager.selectedStatusSteps.add(pos, StepsActivity.editedStep);
				
			} catch (Exception ex) {
				// no current step or invalid step number
			}
           
			StepDetailActivity.this.finish();
			
			// The status list is reloaded later only if the step was saved: a successful upload
			// sets stepSaved, and any edit clears it.
			StatusManagerNew.reloadStatuses = StatusManager.stepSaved;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	// Uploads the whole status in the background and reports the outcome through showMessage,
	// which finishes the activity once OK is tapped.
	public class AddStatusTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Holds the result of checkReady, taken on the UI thread before the background work
		 * starts.
		 */
		public boolean ready;
		/**
		 * Zero means the upload or save succeeded; any other value gets the failure message.
		 */
		public int result;

		@Override
		public Void doInBackground(Void... voidds) {
			// With no status being edited, the status is uploaded as new; otherwise it is saved
			// with the stored host, username and password. In both cases the statuses are then
			// reloaded.
			if (StatusManagerNew.editedStatus == null) {
				result = StepsActivity.uploadStatus(StepDetailActivity.this);
			} else {
				result = StatusEditorNew.saveStatus(AccountPrefs.getHost(StepDetailActivity.this), AccountPrefs.getUsername(StepDetailActivity.this), AccountPrefs.getPassword(StepDetailActivity.this));
			}
            SettingsActivity.loadStatuses(StepDetailActivity.this);
			return null;
		}

		@Override
		public void onPostExecute(Void success) {
			StepDetailActivity.this.saveButton.setEnabled(true);

			// On success the status stops counting as new, the step counts as saved and the status
			// list is marked for reload.
			if (result == 0) {
				StepDetailActivity.showMessageFor(StepDetailActivity.this, StepDetailActivity.this.getString(R.string.message_add_status_success));
				StatusManager.isNewStatus = false;
				StatusManager.stepSaved = true;
				StatusManagerNew.ruleNameShown=false;
				StatusManagerNew.reloadStatuses = true;
			} else {
				StepDetailActivity.showMessageFor(StepDetailActivity.this, StepDetailActivity.this.getString(R.string.message_add_status_not_success));
			}
		}

		@Override
		public void onPreExecute() {
			ready = StepDetailActivity.checkReady(StepDetailActivity.this);
			StepDetailActivity.this.saveButton.setEnabled(false);
		}
	}

	// Has no conditions: it returns true in every case, so checkReady always reports ready.
	public final boolean isReady() {

		return true;
	}

	// Static wrapper that AddStatusTask uses to reach the activity's isReady.
	public static boolean checkReady(StepDetailActivity accountStatusActivity) {
		return accountStatusActivity.isReady();
	}

	// Static wrapper that AddStatusTask uses to show a message, which closes the activity once the
	// user confirms it.
	public static void showMessageFor(StepDetailActivity accountStatusActivity, String string) {
		accountStatusActivity.showMessage(string);
	}

}
