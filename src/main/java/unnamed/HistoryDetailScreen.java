/*
 * Shows the call history for the SIP address given in the "address" argument and calls that
 * address back. onViewCreated parses the address, wires up the call button and the list, then
 * observes the owner's call logs. It keeps only the entries whose SIP URI equals the argument
 * string and shows the first match's display name. Item clicks, detail clicks and the call button
 * all lead to callBack, which picks between the bare username and the full username by the
 * address's host.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.history.R;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Address;
import org.linphone.core.Factory;

/**
 * The call-history detail screen that {@link org.linphone.RootMainActivity#createHistoryDetailFragment} returns:
 * the calls with the address of the argument "address", and call back.
 */
public abstract class HistoryDetailScreen extends Fragment implements HistoryItemListener {
    public CallHistoryAdapter mAdapter;
    public Address address;
    public TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireArguments throws if the fragment has no arguments; the raw string is kept to
        // match against the logs below.
        String uri = requireArguments().getString("address");
        address = Factory.instance().createAddress(uri);
        nameView = view.findViewById(R.id.tvName);
        ((TextView) view.findViewById(R.id.tvNumber)).setText(address.getUsername());
        view.findViewById(R.id.flAudioCall).setOnClickListener(v -> callBack());

        mAdapter = new CallHistoryAdapter(requireActivity(), 0, 0, 0, 0, 0, 0, 0);
        // The fragment is the adapter's click listener, so the list's item, detail and delete
        // clicks arrive at the methods below.
        mAdapter.setClickListener(this);
        RecyclerView historyList = view.findViewById(R.id.historyList);
        historyList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        historyList.setAdapter(mAdapter);

        Application application = requireActivity().getApplication();
        String owner = AccountInfo.getExtension(application, DeviceUtils.isAttendant());
        // Observed with viewLifecycleOwner, and each new log list is filtered again; the query is
        // bounded by HISTORY_LIMIT, so calls beyond what that read returns do not appear.
        HistoryRepository.Companion.getRepository(application).getCallLogs(owner, HistoryViewModel.HISTORY_LIMIT)
                .observe(getViewLifecycleOwner(), logs -> {
                    List<CallHistoryItem> calls = new ArrayList<>();
                    for (CallLogEntry log : logs) {
                        CallHistoryItem item = new CallHistoryItem(log);
                        // The match is an exact string match, so the stored URI must equal the
                        // argument exactly as written.
                        if (uri.equals(item.getSipUri())) {
                            calls.add(item);
                        }
                    }
                    if (!calls.isEmpty()) {
                        // With no match the name view keeps its layout text, which callBack then
                        // passes on as the name.
                        nameView.setText(calls.get(0).getDisplayName());
                    }
                    // The list is submitted even when empty, so a log change that removes every
                    // match clears the list.
                    mAdapter.submitList(calls);
                });
        super.onViewCreated(view, savedInstanceState);
    }

    /** Calls the address back, as the history list's long press does. */
    public void callBack() {
        String number = address.getUsername();
        if (!DeviceUtils.isPitBuild() && !address.getDomain().equals(AccountPrefs.getHost(getActivity()))) {
            number = BroadcastSender.getFullUsername(address);
        }
        CallHelper.Companion.startAudioCall(requireActivity(), number, nameView.getText().toString());
    }

    @Override
    public void onItemClick(int position) {
        callBack();
    }

    @Override
    public void onDetailClick(int position) {
        callBack();
    }

    @Override
    public void onDeleteClick(int position) {
        // the detail list has no edit mode
    }
}
