/*
 * Builds the dial screen: onCreateView inflates a layout chosen through overridable id getters,
 * wires the address field, numpad, erase button, quick-dial contact buttons, feature tiles and
 * call buttons, and registers the fragment as a registration listener with LinphoneManager.
 * onResume registers three local broadcast receivers that onPause unregisters, and those receivers
 * plus the registration callback all end in updateRegistrationStatus or updateVoiceMailCount,
 * which redraw the status bar and the voicemail badges. The registrationState field is shared: the
 * callback, the doze receiver and onCreateView write it, and every status redraw reads it.
 * Subclasses must supply the conference activity class and may override the view ids.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsanor.call.CallListener;
import com.welsanor.call.CallManager;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.custom.views.AddressText;
import com.welsanor.call.voicemail.VoiceMailActivity;
import com.welsanor.frsiplibrary.fcm.FirebaseHelper;
import com.welsanor.meetMe.conference.FrsipConferenceActivity;
import com.welsanor.virtualmeeting.ui.VirtualMeetingActivity;

import welsanor.com.root.R;

import java.util.List;

import org.linphone.RootApplication;
import org.linphone.RootMainActivity;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.ui.EraseButton;
import org.linphone.ui.RootNumpad;

/**
 * Basic fragment for the dialer/call view
 */

public abstract class DialerFragment extends Fragment implements CallListener.RegistrationListener {
	/**
	 * Bound in onCreateView and read by the call buttons, the erase button, the numpad and the
	 * contact picker, so onCreateView must have run before onResume calls clearAddress.
	 */
	public AddressText addressText;
	public NumpadView numpad;
	/**
	 * Set to this fragment in both onCreateView and onResume, and returned by getInstance.
	 */
	public static DialerFragment instance;
	public TextView voicemailCountView;
	public FrameLayout videoCallLayout, audioCallLayout, meetMeLayout, virtualMeetingLayout, voiceMailsLayout;
	public ImageView homePageIcon;
	/**
	 * Each receiver is created once per fragment, registered in onResume and unregistered in
	 * onPause, so it only gets broadcasts while the fragment is resumed.
	 */
	public final RegisterDeviceReceiver registerDeviceReceiver = new RegisterDeviceReceiver();
	public ImageView addContactView;
	public ImageView secondaryIcon;
	public View.OnClickListener openMenuListener;
	/**
	 * loadCallArguments sets this to false when arguments exist, so the next onResume keeps the
	 * number it just filled in; that onResume then sets it back to true so later resumes clear the
	 * field.
	 */
	public boolean firstResume = true;
	public final DozeModeReceiver2 dozeReceiver = new DozeModeReceiver2();
	public LinearLayout pickupGroupsLayout;
	public ConstraintLayout sipStatusLayout;
	public TextView sipStatusText;
	public ImageView sipStatusIcon;
	/**
	 * Starts as None, which updateRegistrationStatus draws as red until a real state arrives.
	 */
	public RegistrationState registrationState = RegistrationState.None;
	/**
	 * Attached to the status layout only while it shows the red state; the other states clear the
	 * click listener.
	 */
	public View.OnClickListener reregisterListener;
	/**
	 * Empties the address field when run.
	 */
	public Runnable clearAddressTask = new Runnable() {
		@Override
		public void run() {
			addressText.setText(null);
			addressText.setText("");
			addressText.setText("");
		}
	};

	/**
	 * Only looked up when getBadgeId is non-zero; the base getter returns 0, so it stays null
	 * unless a subclass overrides it.
	 */
	public TextView badgeView = null;

	public VoiceMailCountReceiver dialerIntentReceiver = new VoiceMailCountReceiver();

	@Override
	public void onResume() {
		super.onResume();
		instance = this;
		((RootMainActivity) getActivity()).setCurrentMenu(ActivityId.DIALER);
		((RootMainActivity) getActivity()).setContentFragment(this);
		LinphoneManager.getCoreSafe();
		// true on an ordinary resume, so the field is cleared; false only right after arguments
		// were loaded into it.
		if (firstResume) {
			clearAddress();
		} else {
			firstResume = true;
		}

		((RootMainActivity) getActivity()).selectDialerMenu();

		// Each filter action matches the action that the receiver checks again in its own
		// onReceive.
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(dialerIntentReceiver, new IntentFilter(ActionsHolder.ActionConstants.getVoiceMailCountAction()));

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registerDeviceReceiver,
				new IntentFilter("com.welsanor.frsiplibrary.network.RegisterDevice.REGISTER_DEVICE_STATUS_BROADCAST"));

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dozeReceiver,
				new IntentFilter("com.welsanor.broadcast.receivers.DozeModeReceiver.DOZE_MODE_BROADCAST"));

		// Refreshed on every resume because broadcasts sent while paused were not received.
		updateVoiceMailCount();

		updateRegistrationStatus
				(registrationState, RegistrationStatusHelper.getStatus(getContext()));
	}


	/**
	 * The state is redrawn on the UI thread because this callback touches views. An Ok state that
	 * follows an already stored Ok is dropped without a redraw. For example, Progress then Ok
	 * stores Ok and redraws; a second Ok does nothing.
	 */
	@Override
	public void onRegistrationStateChanged(ProxyConfig proxyConfig, RegistrationState state) {
		Logger.debug("registrationState = " + state.toString());
		if(registrationState == RegistrationState.Ok && state == RegistrationState.Ok) {
			Logger.debug("mRegistrationState and state are both okay. won't do anything.");
			return;
		}
		registrationState = state;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.debug("Updating mRegistrationState in UI thread");
				updateRegistrationStatus(registrationState,
						RegistrationStatusHelper.getStatus(getContext()));
			}
		});
	}

	/**
	 * Reads the SipUri, DisplayName and PhotoUri arguments. SipUri is written to the field even
	 * when it is absent, while the name and picture are set only when present. It is called at the
	 * end of onCreateView, after the text watcher is attached.
	 */
	public final void loadCallArguments() {
		if (getArguments() != null) {
			firstResume = false;
			String callNumber = getArguments().getString("SipUri");
			String calleeDisplayname = getArguments().getString("DisplayName");
			String pictureUri = getArguments().getString("PhotoUri");
			addressText.setText(callNumber);
			if (calleeDisplayname != null) {
				addressText.setDisplayedName(calleeDisplayname);
			}
			if (pictureUri != null) {
				addressText.setPictureUri(Uri.parse(pictureUri));
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((RootMainActivity) getActivity()).setContentFragment(this);
	}

	/**
	 * Returns without doing anything when there is no view or the fragment is not added. Otherwise
	 * showDialer is posted to the view's queue, and the activity is checked again inside the
	 * runnable because the fragment may have detached by the time it runs.
	 */
	public void refreshActivity() {
		View view = getView();
		if (view == null || !isAdded()) {
			return;
		}

		view.post(new Runnable() {
			@Override
			public void run() {
				RootMainActivity activity = (RootMainActivity) getActivity();
				if (activity != null) {
					activity.showDialer();
				}
			}
		});
	}

	/**
	 * deviceRegistered is read as 1 for registered, 2 for in progress and 0 for failed. When push
	 * is required (push enabled, Play Services present, FCM sync not disabled), green needs both
	 * SIP Ok and device 1; otherwise SIP Ok alone is enough. The branches are tested in order
	 * green, connecting, red. Examples: Ok with device 2 and push required shows connecting; Ok
	 * with device 0 shows red. A combination that matches no branch leaves the earlier icon and
	 * text in place.
	 */
	public final void updateRegistrationStatus(RegistrationState state, int deviceRegistered) {
		if(DeviceUtils.isSipStatusHidden()) {
			return;
		}
		sipStatusLayout.setVisibility(View.VISIBLE);
		// The domain preference falls back to AccountPrefs.getDomain when unset.
		String domain = PreferenceManager.getDefaultSharedPreferences(getContext())
				.getString(getString(R.string.pref_domain_key),
						AccountPrefs.getDomain(getContext()));
		// True only when a stored domain exists and equals the current domain; it changes only the
		// label of the green state.
		boolean isOnBackupDomain = !AccountPrefs.getStoredDomain(getContext()).isEmpty() &&
				domain.equals(AccountPrefs.getStoredDomain(getContext()));
		boolean isDeviceRegistered = AppUtils.shouldPushNotify(getContext())
				&& FirebaseHelper.isPlayServicesAvailable(getContext())
				&& !AccountPrefs.isFcmSyncDisabled(getContext());
		Logger.debug("Updating sip and device register status");
		boolean registered = isDeviceRegistered ?
				(state == RegistrationState.Ok && deviceRegistered == 1) :
				(state == RegistrationState.Ok);
		boolean registering = state == RegistrationState.Progress ||
				isDeviceRegistered && deviceRegistered == 2;
		boolean useRed = state == RegistrationState.None ||
				state == RegistrationState.Failed ||
				state == RegistrationState.Cleared ||
				isDeviceRegistered && deviceRegistered == 0;
		if(registered) {
			sipStatusLayout.setOnClickListener(null);
			sipStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.status_connected));
			sipStatusText.setText(isOnBackupDomain ? R.string.connected_backup : R.string.connected);
			sipStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.connected));
			Logger.debug("sip and device register is ok~");
		} else if(registering){
			sipStatusLayout.setOnClickListener(null);
			sipStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.status_connecting));
			sipStatusText.setText(R.string.connecting);
			sipStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.connecting));
			if(state == RegistrationState.Progress) {
				Logger.debug("sip is registering");
			}
			if(deviceRegistered == 2) {
				Logger.debug("device register is ongoing");
			}
		} else if(useRed) {
			// Only the red state makes the bar clickable to retry registration.
			sipStatusLayout.setOnClickListener(reregisterListener);
			sipStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.status_error));
			sipStatusText.setText(R.string.failed_to_connect);
			sipStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.failed));
			if(state == RegistrationState.None ||
					state == RegistrationState.Failed ||
					state == RegistrationState.Cleared) {
				Logger.debug("sip is " + state + ", showing red connection status");
			}
			if(deviceRegistered == 0) {
				Logger.debug("device register failed, showing red connection status");
			}
		}
	}

	/**
	 * Every lookup uses the getters, so a subclass layout that drops an optional view returns null
	 * here, and most of those views are null-checked below.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		instance = this;
		View view = inflater.inflate(getLayoutId(), container, false);


		if(((RootMainActivity)getActivity()).isTablet() && ((RootMainActivity)getActivity()).tabletMenu != null) {
			((RootMainActivity)getActivity()).tabletMenu.setVisibility(View.GONE);
		}

		View.OnClickListener addContactListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((RootMainActivity) getActivity()).addContact(addressText.getText().toString());
			}
		};

		// An id of 0 yields a detached LinearLayout, so the buttons and visibility toggles below
		// need no null check but are never shown.
		pickupGroupsLayout = getPickupGroupsId() == 0 ? new LinearLayout(getContext()) :
				(LinearLayout) view.findViewById(getPickupGroupsId());

		List<Contact2> contacts = Contact2.Companion.getContacts(getContext());
		int marginInDips = 4;
		// Converts dp to px, and the +0.5f rounds to the nearest pixel: 4 dp at density 2.0 gives
		// 8.5, which truncates to 8.
		int marginInPixels = (int) (marginInDips * getContext().getResources().getDisplayMetrics().density + 0.5f);
		for (final Contact2 contact : contacts) {
			Button someBtn = new Button(getContext());
			someBtn.setText(contact.getName());
			someBtn.setBackgroundColor(getResources().getColor(R.color.login_bg));
			someBtn.setTextColor(getResources().getColor(R.color.white));
			someBtn.setTag(contact);
			someBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					insertContactAddress(contact);
				}
			});
			// A width of 0 with weight 1 splits the row equally among all contact buttons.
			LinearLayout.LayoutParams buttonParams =
					new LinearLayout.LayoutParams(
							0,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonParams.weight = 1;
			buttonParams.gravity = Gravity.CENTER;
			buttonParams.rightMargin = marginInPixels;
			buttonParams.leftMargin = marginInPixels;
			pickupGroupsLayout.addView(someBtn, buttonParams);
		}

		audioCallLayout = view.findViewById(R.id.flAudioCall);

		videoCallLayout = view.findViewById(R.id.flVideoCall);

		addressText = view.findViewById(getAddressId());
		Typeface font = Typeface.createFromAsset(getResources().getAssets(), "arial.ttf");
		addressText.setTypeface(font);

		homePageIcon = view.findViewById(getHomePageId());
		if (homePageIcon != null) {
			String homePageUrl = AppUtils.getHealthcareHomeUrl(getContext());
			// The URL is compared with the literal text "null", ignoring case. INVISIBLE keeps the
			// icon's layout space.
			if (DeviceUtils.isHomePageEnabled() &&
					!"null".equalsIgnoreCase(homePageUrl)) {
				homePageIcon.setVisibility(View.VISIBLE);
			} else {
				homePageIcon.setVisibility(View.INVISIBLE);
			}
		}

		meetMeLayout = view.findViewById(R.id.flMeetMe);
		if (meetMeLayout != null) {
			if (AppUtils.isFeatureEnabled()) {
				meetMeLayout.setVisibility(View.VISIBLE);
				meetMeLayout.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), getConferenceActivityClass());
						startActivity(intent);
					}
				});
			} else {
				meetMeLayout.setVisibility(View.GONE);
			}
		}

		virtualMeetingLayout = view.findViewById(R.id.flVirtualMeeting);
		if (virtualMeetingLayout != null) {
			// Hidden with GONE when meetings are not enabled, so the tile takes no space.
			if (PermissionUtils.isMeetingEnabled(requireContext())) {
				virtualMeetingLayout.setVisibility(View.VISIBLE);
				virtualMeetingLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), VirtualMeetingActivity.class);
						startActivity(intent);
					}
				});
			} else {
				virtualMeetingLayout.setVisibility(View.GONE);
			}
		}


		voiceMailsLayout = view.findViewById(R.id.flVoiceMails);
		voicemailCountView = view.findViewById(R.id.tv_voicemail_count_dialer);

		if(voiceMailsLayout != null) {
			voiceMailsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), VoiceMailActivity.class);
					startActivity(intent);
				}
			});
		}

		if (getBadgeId() != 0) {
			badgeView = (TextView) view.findViewById(getBadgeId());
		}

		final EraseButton eraseAddress = view.findViewById(getEraseId());
		eraseAddress.setAddressWidget(addressText);

		// A non-empty field shows the erase button, shows add-contact when the feature is enabled,
		// and hides the pickup buttons; an empty field does the reverse. addContactView is
		// assigned further down, but the watcher reads the field when the text changes, so it sees
		// that later value.
		addressText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (addressText.getText().toString().length() > 0) {
					eraseAddress.setVisibility(View.VISIBLE);
					if (addContactView != null && AppUtils.isFeatureEnabled()) {
						addContactView.setVisibility(View.VISIBLE);
					}
					if (pickupGroupsLayout != null) {
						pickupGroupsLayout.setVisibility(View.INVISIBLE);
					}
				} else {
					eraseAddress.setVisibility(View.INVISIBLE);
					if (addContactView != null) {
						addContactView.setVisibility(View.INVISIBLE);
					}
					if (pickupGroupsLayout != null) {
						pickupGroupsLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// The numpad writes into addressText; RootNumpad also needs the activity.
		numpad = (NumpadView) view.findViewById(getDialerId());
		if (numpad != null) {
			numpad.setAddressWidget(addressText);
			if (numpad instanceof RootNumpad) {
				((RootNumpad) numpad).setActivity(getActivity());
			}
		}

		// An id of 0 means the view is absent. The base getSecondaryIconId returns 0, so
		// secondaryIcon is null unless a subclass overrides it.
		addContactView = getAddContactId() == 0 ? null : (ImageView) view.findViewById(getAddContactId());
		secondaryIcon = getSecondaryIconId() == 0 ? null : (ImageView) view.findViewById(getSecondaryIconId());

		sipStatusLayout = view.findViewById(R.id.clSipConnectionStatus);
		sipStatusText = view.findViewById(R.id.tvSipConnectionStatus);
		sipStatusIcon = view.findViewById(R.id.ivSipConnectionStatus);

		if (addContactView != null) {
			addContactView.setOnClickListener(addContactListener);
		}

		if (secondaryIcon != null) {
			secondaryIcon.setOnClickListener(addContactListener);
		}

		// Held in a field for callers; it asks the activity to end the call if it is idle.
		openMenuListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RootMainActivity) getActivity()).endCallIfIdle();
			}
		};

		// Refreshes core registrations when a core exists, restarts the app services, and disables
		// the bar for 2000 ms.
		reregisterListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Logger.debug("Reregister from red connection status clicked.");
				Core linphoneCore = LinphoneManager.getCoreSafe();
				if (linphoneCore != null) {
					linphoneCore.refreshRegisters();
				}
				((RootApplication) getActivity().getApplication()).restartServices();
				sipStatusLayout.setEnabled(false);
				// Re-enable the status after a short delay to avoid repeated re-registration
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sipStatusLayout.setEnabled(true);
					}
				}, 2000);
			}
		};

		// Runs after the text watcher is attached and after addContactView is set, so text it
		// loads updates the erase and add-contact visibility.
		loadCallArguments();

		if (((RootApplication) getActivity().getApplication()).isAnalyticsEnabled()) {
			AnalyticsHelper.trackScreen(this);
		}

		audioCallLayout.setOnClickListener(new CallButtonListener(getActivity(), addressText));

		videoCallLayout.setOnClickListener(new CallButtonListener(getActivity(), addressText, true));

		// Paired with removeListener in onDestroyView.
		LinphoneManager.addListener(this);
		if (LinphoneManager.getInstance() != null) {
			// Seeds the state from the manager so the first draw shows the current registration
			// rather than None.
			registrationState = LinphoneManager.getInstance().getRegistrationState();
		}
		updateRegistrationStatus
				(registrationState, RegistrationStatusHelper.getStatus(getContext()));
		return view;
	}

	/**
	 * A positive count is shown in the badge and in the dialer count view. When there is no count
	 * view, it falls back to the numpad, but only for a RootNumpad with meetings enabled. A count
	 * of 3 shows "3"; zero or less hides each of them.
	 */
	public final void updateVoiceMailCount() {
		int count = AppUtils.getVoicemailCount(getActivity(),
				AccountPrefs.getUsername(getActivity()));

		if (count > 0) {
			if (badgeView != null) {
				badgeView.setText(String.valueOf(count));
				badgeView.setVisibility(View.VISIBLE);
			}
			if (voicemailCountView != null) {
				voicemailCountView.setText(String.valueOf(count));
				voicemailCountView.setVisibility(View.VISIBLE);
			} else if (PermissionUtils.isMeetingEnabled(requireContext()) &&
					numpad instanceof RootNumpad) {
				((RootNumpad) numpad).showVoiceMailCount(count);
			}
		} else {
			if (badgeView != null) {
				badgeView.setVisibility(View.GONE);
			}
			if (voicemailCountView != null) {
				voicemailCountView.setVisibility(View.GONE);
			} else if (PermissionUtils.isMeetingEnabled(requireContext()) &&
					numpad instanceof RootNumpad) {
				((RootNumpad) numpad).hideVoiceMailCount();
			}
		}
	}

	/**
	 * Subclasses override these ids to match their own layouts. For pickup groups, add-contact,
	 * secondary icon and badge, 0 means the view is absent.
	 */
	public int getLayoutId() {
		return R.layout.dialer;
	}

	public int getAddressId() {
		return R.id.Adress;
	}

	public int getBadgeId() {
		return 0;
	}

	public int getEraseId() {
		return R.id.Erase;
	}

	public int getDialerId() {
		return R.id.Dialer;
	}

	public int getPickupGroupsId() {
		return R.id.llPickupGroups;
	}

	public int getAddContactId() {
		return R.id.addContact;
	}

	public int getSecondaryIconId() {
		return 0;
	}

	public int getHomePageId() {
		return R.id.ivHomePage;
	}

	public void clearAddress() {
		addressText.setText("");
	}

	/**
	 * Detaches the numpad from the address widget and stops registration callbacks before the
	 * views go away.
	 */
	@Override
	public void onDestroyView() {
		if (numpad != null) {
			numpad.setAddressWidget(null);
		}
		numpad = null;
		LinphoneManager.removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// An IllegalArgumentException is logged instead of propagating. If an early call throws,
		// the later unregister calls in the block are skipped.
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dialerIntentReceiver);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registerDeviceReceiver);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dozeReceiver);
		} catch (IllegalArgumentException e) {
			Logger.error(e, "Failed to unregister receiver.");
		}
	}

	public static DialerFragment getInstance() {
		return instance;
	}

	/**
	 * The picked number is used as a prefix and the contact's number is appended: picked "9" and
	 * contact "1234" give "91234", which fills the field and is passed to
	 * CallHelper.setCallAddress. Cancel changes nothing.
	 */
	public final void insertContactAddress(final Contact2 contact) {
		ContactPicker.ContactPickerDialog.show(getContext(),
				new ContactPicker.ContactPickerCallback() {
					@Override
					public void onContactPicked(String number) {
						number += contact.getNumber();
						addressText.setText(number);
						CallHelper.setCallAddress(requireActivity(), number);
					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * The listener reads the fragment's addressText. An empty field is filled from the first
	 * outgoing, non-conference call log in the order getCallLogs returns. A non-empty field starts
	 * an audio or video call with the text and displayed name.
	 */
	public class CallButtonListener implements View.OnClickListener {
		public Activity activity;
		public AddressText text;
		public boolean video;

		public CallButtonListener(Activity activity, AddressText text) {
			this(activity, text, false);
		}

		public CallButtonListener(Activity activity, AddressText text, boolean video) {
			this.activity = activity;
			this.text = text;
			this.video = video;
		}

		@Override
		public void onClick(View v) {
			if (addressText.getText().length() <= 0) {
				// Find the last outgoing call log
				CallLog[] logs = LinphoneManager.getCore().getCallLogs();
				CallLog lastOutgoingLog = null;
				for (CallLog log : logs) {
					if (log.getDir() == Call.Dir.Outgoing &&
							!CallManager.isConferenceId(log.getToAddress().getUsername())) {
						lastOutgoingLog = log;
						break;
					}
				}

				// Fill the address only
				if (lastOutgoingLog != null) {
					// A destination that is neither the account domain nor a known domain is shown
					// as a full display string; otherwise only the username is shown, such as
					// "1234".
					if (!lastOutgoingLog.getToAddress().getDomain().equals(AccountPrefs
							.getDomain(activity)) &&
							!AppUtils.isKnownDomain(lastOutgoingLog.getToAddress().getDomain())) {
						addressText.setText(BroadcastSender
								.toDisplayString(lastOutgoingLog.getToAddress()));
					} else {
						addressText.setText(lastOutgoingLog.getToAddress().getUsername());
					}
					// Moves the cursor to the end of the text that was just filled in.
					addressText.setSelection(addressText.getText().toString().length());
					addressText.setDisplayedName(lastOutgoingLog.getToAddress().getDisplayName());
				}
			} else {
				if (video) {
					CallHelper.startVideoCall(this.activity,
							addressText.getText().toString(), addressText.getDisplayedName());
				} else {
					CallHelper.startAudioCall(this.activity,
							addressText.getText().toString(), addressText.getDisplayedName());
				}
			}
		}
	}

	public abstract Class<? extends FrsipConferenceActivity> getConferenceActivityClass();

	/**
	 * Only the exit from doze, when the status extra is false (missing also counts as false),
	 * refetches the state from the manager and redraws using the receiver's context.
	 */
	public class DozeModeReceiver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("Doze received in Dialer Fragment");
			if(intent.getAction().equals("com.welsanor.broadcast.receivers.DozeModeReceiver.DOZE_MODE_BROADCAST")) {
				boolean isInDozeMode =
						intent.getBooleanExtra("com.welsanor.broadcast.receivers.DozeModeReceiver.DOZE_MODE_BROADCAST_STATUS", false);
				if(!isInDozeMode) {
					if(LinphoneManager.getInstance() != null) {
						registrationState = LinphoneManager.getInstance().getRegistrationState();
					}
					updateRegistrationStatus(registrationState, RegistrationStatusHelper.getStatus(context));
				}
				Logger.debug("Is device in doze mode? " + isInDozeMode);
			}
		}
	}

	/**
	 * Rereads the voicemail count on each matching broadcast.
	 */
	public class VoiceMailCountReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ActionsHolder.ActionConstants.getVoiceMailCountAction())) {
				updateVoiceMailCount();
			}
		}
	}

	/**
	 * Redraws with the device status from the intent extra, not from preferences; a missing extra
	 * defaults to 0, which shows red when push is required. The preferences value is only logged.
	 */
	public class RegisterDeviceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("registerDevice received.");
			if (intent.getAction().equals("com.welsanor.frsiplibrary.network.RegisterDevice.REGISTER_DEVICE_STATUS_BROADCAST")) {
				Logger.debug("registerDevice result from intent = " +
						intent.getIntExtra("com.welsanor.frsiplibrary.network.RegisterDevice.is.registered", 0));
				Logger.debug("registerDevice actualResult from sharedPrefs = " +
						RegistrationStatusHelper.getStatus(context));
				updateRegistrationStatus(registrationState,
						intent.getIntExtra("com.welsanor.frsiplibrary.network.RegisterDevice.is.registered", 0));
			}
		}
	}
}
