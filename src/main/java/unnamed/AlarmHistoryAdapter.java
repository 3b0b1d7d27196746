/*
 * Binds each alarm history entry to a list row by setting its time, its description and the missed
 * mark.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import welsanor.com.root.R;

/**
 * Rows of the alarm history list: time, description and the missed mark.
 */
public class AlarmHistoryAdapter extends ArrayAdapter<AlarmHistory> {
    private final int layoutRes;

    public AlarmHistoryAdapter(Context context, int layoutRes, List<AlarmHistory> alarms) {
        super(context, layoutRes, alarms);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false lets the parent's layout params apply while the list
        // adds the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        AlarmHistory alarm = getItem(position);
        ((TextView) view.findViewById(R.id.tvAlarmHistoryTime)).setText(alarm.getTime());
        ((TextView) view.findViewById(R.id.tvAlarmHistoryDescription)).setText(alarm.getDescription());
        // Visibility is set both ways because a recycled row keeps the mark from its last item,
        // and GONE also frees the mark's space.
        view.findViewById(R.id.tvAlarmHistoryIsMissed).setVisibility(alarm.isMissed() ? View.VISIBLE : View.GONE);
        return view;
    }
}
