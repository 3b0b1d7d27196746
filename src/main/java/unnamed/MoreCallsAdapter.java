/*
 * Shows each call in a list of linphone calls as a RecyclerView card with the caller name,
 * address, a status chronometer, an avatar and action buttons. onBindViewHolder takes the call at
 * a position and runs a fixed series of helpers. These set the option rows, the transfer label and
 * button, the card highlight and the merge button. Each helper compares against the shared core
 * and activeCall fields. Each holder forwards its clicks to the listener as adapter positions, not
 * Call objects, and subclasses supply the avatar loading through loadAvatar.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.call.CallManager;
import com.welsanor.call.R;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import java.util.Collections;
import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.Core;

public abstract class MoreCallsAdapter extends RecyclerView.Adapter<MoreCallsAdapter.CallViewHolder> {
    public FrsipApplication application;
    public LayoutInflater inflater;
    /**
     * The constructor replaces this default, so the list passed in decides getItemCount and what
     * each position binds.
     */
    public List<Call> calls = Collections.emptyList();
    public Core core;
    /**
     * Compared by reference (==) in the highlight, transfer and merge logic, so only the identical
     * Call object counts as active.
     */
    public Call activeCall;
    /**
     * May be null; every click handler in CallViewHolder checks it before forwarding.
     */
    public CallActions.CallActionListener listener;

    public MoreCallsAdapter(final FrsipApplication application, List<Call> calls, Core core, Call activeCall, CallActions.CallActionListener listener) {
        this.application = application;
        inflater = LayoutInflater.from(application);
        this.calls = calls;
        this.core = core;
        this.activeCall = activeCall;
        this.listener = listener;
    }

    @Override
    public MoreCallsAdapter.CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here because RecyclerView adds the item view itself.
        View itemView = inflater.inflate(R.layout.adapter_more_calls, parent, false);
        CallViewHolder holder = new CallViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MoreCallsAdapter.CallViewHolder holder, int position) {

        Call call = calls.get(position);
        holder.titleView.setText(CallManager.resolveCallerName(application, call));
        call.getRemoteAddress().asStringUriOnly();
        // Starts as the bare user part. It stays that way when the domain equals the account host
        // or backup host, or when the domain is any valid IP address.
        String username = call.getRemoteAddress().getUsername();
        // addresses outside the own hosts are shown in full
        if (!call.getRemoteAddress().getDomain().equals(AccountPrefs.getHost(application)) &&
                !call.getRemoteAddress().getDomain().equals(AccountPrefs.getBackupHost(application)) &&
                !AppUtils.isValidIpAddress(call.getRemoteAddress().getDomain())) {
            username = BroadcastSender.toDisplayString(call.getRemoteAddress());
        }

        holder.subtitleView.setText(username);
        // Both branches set visibility because holders are recycled and may still carry the
        // previous call's state.
        if (CallManager.isConferenceId(username)) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        // The icon only reflects whether the call is paused in a conference; other calls show the
        // hold icon.
        holder.holdIcon.setImageResource(CallManager.isPausedInConference(core, call) ? R.drawable.ic_more_resume : R.drawable.ic_more_hold);

        updateCallStatus(holder.statusChronometer, call);

        Uri photoUri = BroadcastSender.getContactPhotoUri(application, call.getRemoteAddress(), application.getContentResolver());
        ContactsDatabase2 contact = new ContactsDatabase2(application).getContactByImUser(call.getRemoteAddress().getUsername());

        // A contact photo URI takes precedence; the contact's own avatar is used only when its
        // imUser is non-empty, and with neither, the image view is not touched.
        if (photoUri != null) {
            BroadcastSender.loadImage(application, holder.avatarImage, Uri.parse(photoUri.toString()), R.drawable.unknown_small);
        } else if (contact != null && !(contact.imUser == null || contact.imUser.isEmpty())) {
            // Delegates to the subclass with the incoming-call icon as placeholder and no circular
            // crop.
            loadAvatar(application, holder.avatarImage, contact.imUser, R.drawable.incoming_call_icon, false);
        }

        // updateTransferState repeats highlightCard's elevation and colour rule, so calling both
        // here gives the same card look.
        updateCallOptions(holder, call);
        updateTransferState(holder, call);
        highlightCard(holder.itemView, call);
        updateMergeState(holder, call);
    }

    /**
     * Only a call in IncomingReceived gets the answer/decline row; every other state, including
     * ended calls, gets the hold/transfer/merge/end row.
     */
    public final void updateCallOptions(MoreCallsAdapter.CallViewHolder holder, Call call) {
        if (call.getState() == Call.State.IncomingReceived) {
            holder.incomingOptionsLayout.setVisibility(View.VISIBLE);
            holder.callOptionsLayout.setVisibility(View.GONE);
        } else {
            holder.incomingOptionsLayout.setVisibility(View.GONE);
            holder.callOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without server-side conferencing, && binds tighter than ||, so this reads (active and no
     * held calls) or in a local conference. For example, a non-active call already in a local
     * conference is disabled. With server-side conferencing, only the active call with zero
     * conference calls is disabled.
     */
    public final void updateMergeState(MoreCallsAdapter.CallViewHolder holder, Call call) {
        // the active call cannot be merged when there is nothing to merge it with
        boolean mergeDisabled = AppUtils.isServerSideConferenceEnabled(application)
                ? call == activeCall && BroadcastSender.getConferenceCalls(core).size() == 0
                : call == activeCall && BroadcastSender.getHeldCalls(core).size() == 0 || BroadcastSender.isInLocalConference(call);
        if (mergeDisabled) {
            holder.mergeButtonLayout.setEnabled(false);
            // The icon's drawable is tinted grey when disabled and black when enabled, alongside
            // the layout's enabled flag.
            AppUtils.tintDrawable(holder.mergeIcon.getDrawable(), ContextCompat.getColor(application, R.color.text_button_disabled));
        } else {
            holder.mergeButtonLayout.setEnabled(true);
            AppUtils.tintDrawable(holder.mergeIcon.getDrawable(), ContextCompat.getColor(application, android.R.color.black));
        }
    }

    /**
     * Casts the item view to CardView, so the adapter_more_calls root must be a CardView. The
     * active card is raised to 50 elevation and tinted pale green, and others sit at 5 on white.
     */
    public final void highlightCard(View itemView, Call call) {
        if (call == activeCall) {
            ViewCompat.setElevation(itemView, 50f);
            ((CardView) itemView).setCardBackgroundColor(ContextCompat.getColor(application, R.color.pale_green));
        } else {
            ViewCompat.setElevation(itemView, 5f);
            ((CardView) itemView).setCardBackgroundColor(ContextCompat.getColor(application, android.R.color.white));
        }
    }

    /**
     * The peer entry is a prefix and a call id. For example, "from:abc" looks up call "abc" and
     * shows "transferring from" with its caller name. Any entry without "from:" is treated as a
     * "to:" entry, with that prefix stripped before the lookup.
     */
    public final void updateTransferState(CallViewHolder holder, Call call) {
        //check if this call is being transferred
        String mCallId = call.getCallLog().getCallId();
        if (CallManager.getInstance().hasPeer(mCallId)) {
            //transferring
            holder.transferView.setVisibility(View.VISIBLE);
            String transferActionMsg = CallManager.getInstance().getPeerEntry(mCallId);
            if (transferActionMsg.contains("from:")) {
                //transferring from
                Call fromCall = BroadcastSender.findCallById(core, transferActionMsg.replace("from:", ""));
                holder.transferView.setText(application.getString(R.string.transferring_from, CallManager.resolveCallerName(application, fromCall)));
            } else {
                //transferring to
                Call toCall = BroadcastSender.findCallById(core, transferActionMsg.replace("to:", ""));
                holder.transferView.setText(application.getString(R.string.transferring_to, CallManager.resolveCallerName(application, toCall)));
            }
        } else {
            holder.transferView.setVisibility(View.GONE);
        }

        // Transfer is disabled while a transfer for this call is pending or when the call is not
        // in progress, which includes incoming, connecting and ended calls.
        if (CallManager.getInstance().hasPeer(mCallId) || (!CallManager.isInProgress(call))) {
            holder.transferButtonLayout.setEnabled(false);
            AppUtils.tintDrawable(holder.transferIcon.getDrawable(), ContextCompat.getColor(application, R.color.text_button_disabled));
        } else {
            holder.transferButtonLayout.setEnabled(true);
            AppUtils.tintDrawable(holder.transferIcon.getDrawable(), ContextCompat.getColor(application, android.R.color.black));
        }

        // Same elevation and colour rule as highlightCard, applied again through the holder's item
        // view.
        if (call == activeCall) {
            ViewCompat.setElevation(holder.itemView, 50f);
            ((CardView) holder.itemView).setCardBackgroundColor(ContextCompat.getColor(application, R.color.pale_green));
        } else {
            ViewCompat.setElevation(holder.itemView, 5f);
            ((CardView) holder.itemView).setCardBackgroundColor(ContextCompat.getColor(application, android.R.color.white));
        }

    }

    @Override
    public int getItemCount() {
        return calls.size();
    }

    /**
     * The first matching state wins. A call matching none of these leaves the chronometer's text
     * and running state as they were.
     */
    public final void updateCallStatus(Chronometer cStatus, Call call) {
        if (CallManager.isOutgoingInit(call)) {
            cStatus.setText(R.string.calling);
        } else if (CallManager.isIncoming(call)) {
            cStatus.setText(R.string.call_incoming_state);
        } else if (CallManager.isConnected(call)) {
            cStatus.setText(R.string.notification_connecting);
        } else if (CallManager.isInProgress(call)) {
            int seconds = call.getDuration();
            // Backdates the base so the chronometer counts from the call's real start. For
            // example, 65 seconds gives a base of now minus 65000 ms, and the display starts at
            // 01:05.
            cStatus.setBase(SystemClock.elapsedRealtime() - (seconds * 1000));
            cStatus.start();
        } else if (CallManager.isEnded(call)) {
            // Stopped before setting the text so the ticking chronometer does not overwrite "call
            // ended".
            cStatus.stop();
            cStatus.setText(R.string.call_ended);
        }
    }

    /**
     * Implemented by subclasses to load the avatar for a profile code into the container, showing
     * the placeholder and applying the circular flag.
     */
    public abstract void loadAvatar(Context context, ImageView container, String profileCode, int placeHolder, boolean circular);

    /**
     * Non-static, so the click handlers read the enclosing adapter's listener field at click time.
     */
    public class CallViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public TextView transferView;
        public LinearLayout callOptionsLayout;
        public LinearLayout incomingOptionsLayout;

        public FrameLayout holdButtonLayout;
        public FrameLayout transferButtonLayout;
        public FrameLayout mergeButtonLayout;
        public FrameLayout endCallButtonLayout;

        public Chronometer statusChronometer;

        public ImageView holdIcon;
        public ImageView transferIcon;
        public ImageView mergeIcon;

        public ImageView avatarImage;

        public Button answerButton;
        public Button declineButton;

        /**
         * Looks up every view once per holder and wires the clicks here, not in onBindViewHolder,
         * so rebinding never stacks listeners.
         */
        public CallViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tvTitle);
            subtitleView = itemView.findViewById(R.id.tvSubTitle);
            transferView = itemView.findViewById(R.id.tvTransfer);
            callOptionsLayout = itemView.findViewById(R.id.llCallOptions);
            incomingOptionsLayout = itemView.findViewById(R.id.llIncomingCallOptions);
            holdButtonLayout = itemView.findViewById(R.id.flHold);
            transferButtonLayout = itemView.findViewById(R.id.flTransfer);
            mergeButtonLayout = itemView.findViewById(R.id.flMerge);
            endCallButtonLayout = itemView.findViewById(R.id.flEndCall);

            statusChronometer = itemView.findViewById(R.id.cStatus);

            holdIcon = itemView.findViewById(R.id.ivHold);
            transferIcon = itemView.findViewById(R.id.ivTransfer);
            mergeIcon = itemView.findViewById(R.id.ivMerge);
            avatarImage = itemView.findViewById(R.id.ivAvatar);

            answerButton = itemView.findViewById(R.id.btnAnswer);
            declineButton = itemView.findViewById(R.id.btnDecline);

            // getAdapterPosition is read at click time, so it reflects the item's current place
            // and can be RecyclerView.NO_POSITION (-1) while the item is being removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCallClicked(getAdapterPosition());
                    }
                }
            });

            // The hold, transfer, merge and end buttons follow the same pattern, each calling its
            // own listener method with the current position.
            holdButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onHoldClicked(getAdapterPosition());
                    }
                }
            });

            // Clicks still reach the listener when the layout is disabled only if the platform
            // delivers them; the disabled state comes from updateTransferState.
            transferButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTransferClicked(getAdapterPosition());
                    }
                }
            });

            mergeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMergeClicked(getAdapterPosition());
                    }
                }
            });

            endCallButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEndCallClicked(getAdapterPosition());
                    }
                }
            });

            // The answer and decline buttons sit in the incoming options row, which
            // updateCallOptions shows only for calls in IncomingReceived.
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAnswerClicked(getAdapterPosition());
                    }
                }
            });

            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDeclineClicked(getAdapterPosition());
                    }
                }
            });
        }
    }
}
