/*
 * Binds a list of steps to rows with a title and subtitle, chosen by the step's class: dial steps
 * supply their own texts, voicemail shows its greeting name, hang up shows only a title, and any
 * other step shows the Add label. Every row shares one click listener, so that listener must find
 * the row's position itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import welsanor.com.root.R;

/** Shows the steps of a status page; the last entry (a plain step) is the "add" item. */
public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.ViewHolder> {
    public final Context context;
    /**
     * The list is held, not copied, so the owner's changes show once it notifies the adapter.
     */
    public final List<Step> steps;
    public final View.OnClickListener clickListener;

    public StepsAdapter(Context context, List<Step> steps, View.OnClickListener clickListener) {
        this.context = context;
        this.steps = steps;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_status, parent, false);
        view.setOnClickListener(clickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Step step = steps.get(position);
        // Reset on each bind because a recycled row may come from a hang-up or add row whose
        // subtitle was hidden.
        holder.subtitleView.setVisibility(View.VISIBLE);
        if (step instanceof DialStep) {
            holder.titleView.setText(((DialStep) step).getTitle(context));
            holder.subtitleView.setText(((DialStep) step).getSubtitle(context));
        } else if (step instanceof VoicemailStep) {
            holder.titleView.setText(R.string.voice_mail);
            // The voicemail mode indexes the greetings array, so it must be below that array's
            // length.
            holder.subtitleView.setText(context.getResources().getStringArray(R.array.greetings)[((VoicemailStep) step).getMode()]);
        } else if (step instanceof HangupStep) {
            holder.titleView.setText(R.string.settings_disconnect_call);
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(R.string.add);
            holder.subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            subtitleView = itemView.findViewById(R.id.tvSubtitle);
        }
    }
}
