/*
 * Builds each row of the push-to-talk group list from a TalkGroup plus the per-group data read
 * from MissedPttStore: the missed count, the last voice date and time, and the voice state. The
 * highlighted row is the one at selectedPosition, which the caller changes through
 * setSelectedPosition. The voice status code is a static method, so it can also repaint one row's
 * icon and talker name, with a service that may be null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsanor.pushtotalk.services.PushToTalkService;

import java.util.List;

import welsanor.com.root.R;

/**
 * The talk screen's push-to-talk groups: each row shows the group's name, who talks in it, the talks missed and
 * when a voice was last heard; the selected group is highlighted.
 */
public class GroupListAdapter extends ArrayAdapter<TalkGroup> {
    private final PushToTalkService service;
    private final int resource;
    private int selectedPosition;

    public GroupListAdapter(Context context, PushToTalkService service, int resource, List<TalkGroup> groups, int selectedPosition, TalkGroup.GroupEvent listener) {
        super(context, resource, groups);
        this.service = service;
        this.resource = resource;
        this.selectedPosition = selectedPosition;
    }

    /**
     * This only stores the position; a row shows the new highlight the next time getView runs for
     * it, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TalkGroup group = getItem(position);
        // The background is set on every call because a recycled row keeps the background of the
        // group it showed before.
        v.setBackgroundResource(position == selectedPosition ? R.drawable.multicast_child_background_pressed : R.drawable.multicast_child_background);
        TextView groupTextView = (TextView) v.findViewById(R.id.tvGroupName);
        groupTextView.setText(group.getName());

        int missed = MissedPttStore.getMissedCount(getContext(), group.getId());
        TextView unReadText = (TextView) v.findViewById(R.id.tvUnreadCount);
        // Concatenating with "" passes a string, because setText given a bare int would read it as
        // a resource id.
        unReadText.setText("" + missed);
        unReadText.setVisibility(missed == 0 ? View.GONE : View.VISIBLE);

        // A date "Mon" with time "10:05" shows as "Mon, 10:05", and an empty time shows the date
        // alone.
        String date = MissedPttStore.getLastVoiceDate(getContext(), group.getId());
        String time = MissedPttStore.getLastVoiceTime(getContext(), group.getId());
        ((TextView) v.findViewById(R.id.tvlastVoiceReceivedDate)).setText(time.length() > 0 ? date + ", " + time : date);

        updateVoiceStatus(getContext(), service, (ImageView) v.findViewById(R.id.tvVoiceStatus), groupTextView, (TextView) v.findViewById(R.id.tvSpeaking), group.getId());
        return v;
    }

    /**
     * Shows the group's voice state (MissedPttStore: 0 quiet, 1 waiting, 2 heard) and who talks in it.
     */
    public static void updateVoiceStatus(Context context, PushToTalkService service, ImageView statusImage, TextView groupTextView, TextView nameTextView, String groupId) {
        int state = MissedPttStore.getGroupState(context, groupId);
        String talker = service == null ? null : service.getGroupTalker(groupId);
        // The label is set to "" when no one talks or the service is null, so a recycled row drops
        // the previous name.
        nameTextView.setText(talker == null ? "" : talker);
        statusImage.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
        // Only state 2 gets the normal microphone, and any other non-zero state shows the disabled
        // one; at state 0, INVISIBLE keeps the icon's space in the row.
        statusImage.setImageResource(state == 2 ? R.drawable.microphone_normal_image : R.drawable.microphone_disabled_image);
    }
}
