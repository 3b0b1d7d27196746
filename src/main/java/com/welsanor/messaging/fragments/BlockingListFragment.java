/*
 * Shows the contacts the block-list manager reports as blocked, and lets the user unblock one by
 * tapping it and confirming. View setup loads the list from the manager, builds the adapter around
 * it and registers the fragment as a block-state listener. Each state change reloads the list on
 * the UI thread and pushes it into the adapter. The listener is removed when the view is
 * destroyed, pairing with its registration. Tapping a row opens a confirmation dialog whose OK
 * asks the manager to unblock that jid.
 */
package com.welsanor.messaging.fragments;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.messaging.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlockStateListener;
import unnamed.BlockListManager;
import unnamed.BlockedContact;
import unnamed.BlockingListAdapter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SingletonHolder;
import kotlin.Unit;

public final class BlockingListFragment
        extends Fragment
        implements BlockStateListener {

    public View rootView;
    public RecyclerView recyclerView;
    public BlockingListAdapter adapter;
    /**
     * Set and refreshed alongside the adapter's data, so a row position from the adapter is used
     * directly as an index here.
     */
    public List<BlockedContact> blockedJids = new ArrayList();

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        SingletonHolder<BlockListManager, android.content.Context> holder = BlockListManager.Companion;
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        // The manager comes from its companion holder, with the activity passed as the context
        // argument.
        this.blockedJids = ((BlockListManager) holder.getInstance(activity))
                .getBlockedJids();
        Application application = this.requireActivity().getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
        List<BlockedContact> contacts = this.blockedJids;
        BlockingListAdapter listAdapter =
                new BlockingListAdapter(application, contacts);
        // Bridges the adapter's Kotlin callback, which hands over the row position boxed as a
        // Number, to showUnblockDialog.
        Function1 clickCallback = new Function1() {
            public Object invoke(Object position) {
                this.onItemClick(((Number) position).intValue());
                return Unit.INSTANCE;
            }

            public final void onItemClick(int it) {
                showUnblockDialog(it);
            }
        };
        listAdapter.setOnItemClickListener(clickCallback);
        // Must run before getAdapter is read a few lines down, which would throw otherwise.
        this.setAdapter(listAdapter);
        View listView = view.findViewById(R.id.rv_block_list);
        RecyclerView list = (RecyclerView) listView;
        activity = this.requireActivity();
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(this.getAdapter());
        Intrinsics.checkNotNullExpressionValue(listView, "apply(...)");
        this.recyclerView = list;
        // Registration comes only after the adapter exists, since change callbacks call
        // getAdapter.
        activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        ((BlockListManager) holder.getInstance(activity)).addListener(this);
        super.onViewCreated(view, bundle);
    }

    public final void showUnblockDialog(int position) {
        // get throws for a position outside the list; a null entry simply shows no dialog.
        final BlockedContact c = this.blockedJids.get(position);
        if (c != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
            builder.setTitle(R.string.unblock_button_title);
            builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    BlockListManager manager = (BlockListManager) BlockListManager.Companion.getInstance(requireActivity());
                    // The list is not edited here; the fragment's list and adapter change only in
                    // onBlockStateChanged.
                    manager.unblockUser(c.getJid());
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                // Empty handler: the button just closes the dialog.
                public final void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onBlockStateChanged(boolean updated) {
        // Callbacks that arrive while the fragment is not added are ignored, because
        // requireActivity would throw. The updated flag is not read; every call reloads the whole
        // list.
        if (this.isAdded()) {
            // Adapter updates run on the UI thread, whichever thread delivered the callback.
            this.requireActivity()
                    .runOnUiThread(new Runnable() {
                        public final void run() {
                            SingletonHolder<BlockListManager, android.content.Context> holder = BlockListManager.Companion;
                            FragmentActivity activity = requireActivity();
                            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
                            blockedJids = ((BlockListManager) holder.getInstance(activity))
                                    .getBlockedJids();
                            getAdapter().updateBlockList(blockedJids);
                        }
                    });
        }

    }

    /**
     * Unregisters before the view goes, pairing with addListener in onViewCreated so no reload
     * runs against a torn-down view.
     */
    @Override
    public void onDestroyView() {
        ((BlockListManager) BlockListManager.Companion.getInstance(requireActivity())).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without a parent, so the root element's layout attributes are not applied
        // against a container.
        this.rootView = inflater.inflate(R.layout.blocking_list_fragment, null);
        return this.rootView;
    }

    public final BlockingListAdapter getAdapter() {
        BlockingListAdapter adapter = this.adapter;
        if (adapter == null) {
            // Reading the adapter before onViewCreated sets it throws
            // UninitializedPropertyAccessException.
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        return adapter;
    }

    public final void setAdapter(BlockingListAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "<set-?>");
        this.adapter = adapter;
    }

}
