/*
 * Shows ServerCredentials profiles in a RecyclerView, grouped by server name, with optional server
 * header rows. setProfiles flattens the profiles into header and profile items and records where
 * each profile landed. It then hands the list to setItems, which diffs it against the old one and
 * dispatches the changes. Binding turns a position back into a profile or a server name, and into
 * the profile's index in the last list given. The item controller sees only that index. View type
 * 1 is a profile row and 2 is a header row.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileListAdapter<Server extends View, Profile extends View> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Handles clicks and reports selection and enabled state, keyed by profile index rather than
     * adapter position.
     */
    public final RecyclerItemController itemController;
    public final RecyclerItemViewHandler<Server, Profile> viewHandler;
    public final boolean showHeaders;
    /**
     * Flat list of rows; each row's getValue is its view type.
     */
    public List<? extends ValueProvider> items;
    /**
     * Maps a profile's index in profilesSnapshot to its adapter position; it is rebuilt on every
     * conversion.
     */
    public final SparseIntArray profileToItemPosition;
    /**
     * Copy of the last profile list converted, used to skip unchanged input and to look profiles
     * up by index.
     */
    public List<ServerCredentials> profilesSnapshot;

    public ProfileListAdapter(RecyclerItemController recyclerItemController, RecyclerItemViewHandler<Server, Profile> itemViewHandler, boolean showHeaders) {
        super();
        this.itemController = recyclerItemController;
        this.viewHandler = itemViewHandler;
        this.showHeaders = showHeaders;
        this.items = CollectionsKt.emptyList();
        this.profileToItemPosition = new SparseIntArray();
        this.profilesSnapshot = CollectionsKt.emptyList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so only types 1 and 2 are expected.
        switch (viewType) {
            case 1:
                Profile profileView = this.viewHandler.createProfileView();
                return new ProfileViewHolder(profileView);
            case 2:
                View serverView = this.viewHandler.createServerHeaderView();
                return new ServerViewHolder(serverView);
            default:
                throw new RuntimeException("invalid view type: " + viewType);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.getItemForPosition(position);
        if (item instanceof ServerCredentials) {
            int profileIndex = this.getProfileIndex(position);
            View itemView = holder.itemView;
            View profileView = itemView instanceof View ? itemView : null;
            if (profileView == null) {
                String className = itemView.getClass().getSimpleName();
                throw new RuntimeException("onBindViewHolder wrong item type, " + className + " is not P");
            }

            this.viewHandler.bindProfile((Profile) profileView, (ServerCredentials)item);
            this.viewHandler.setProfileActivated((Profile) profileView, this.itemController.isItemSelected(profileIndex));
            // The listeners capture the profile index, not the position, so the controller
            // receives indices into the profile list.
            profileView.setOnClickListener((v) -> {
                onProfileClick(this, profileIndex, v);
            });
            profileView.setOnLongClickListener((v) -> {
                return onProfileLongClick(this, profileIndex, v);
            });
        } else {
            if (!(item instanceof String)) {
                throw new RuntimeException("invalid view type: " + item.getClass());
            }

            View itemView = holder.itemView;
            View serverView = itemView instanceof View ? itemView : null;
            if (serverView == null) {
                String className = itemView.getClass().getSimpleName();
                throw new RuntimeException("onBindViewHolder wrong item type, " + className + " is not S");
            }

            this.viewHandler.bindServer((Server) serverView, (String)item);
        }

    }

    @Override
    public int getItemViewType(int position) {
        ValueProvider item = this.items.get(position);
        return item.getValue();
    }

    public final int getProfileIndex(int position) {
        // Reverse lookup that scans the map's values for this position. With the map {0->1, 2->2,
        // 1->4}, position 4 gives profile index 1.
        int itemPosition = this.profileToItemPosition.indexOfValue(position);
        return this.profileToItemPosition.keyAt(itemPosition);
    }

    public final void convertProfilesToItems(List<ServerCredentials> profiles) {
        // Equal content skips the rebuild, so no diff or notification happens.
        if (Intrinsics.areEqual(profiles, this.profilesSnapshot)) {
            Logger.warn("convertToRecyclerViewItemList profiles == mProfilesSnapshot");
        } else {
            Collection<ServerCredentials> snapshot = new ArrayList<>();
            // Copies the list so later changes to the caller's list don't alter the snapshot.
            snapshot.addAll(profiles);
            this.profilesSnapshot = (List<ServerCredentials>)snapshot;
            // LinkedHashMap keeps servers in the order their first profile appears, and profiles
            // keep input order within a group.
            Map groupedProfiles = new LinkedHashMap();
            Iterator profileIterator = profiles.iterator();

            while(profileIterator.hasNext()) {
                ServerCredentials profile = (ServerCredentials)profileIterator.next();
                String serverName = profile.getServerName();
                Object existingGroup = groupedProfiles.get(serverName);
                List group;
                if (existingGroup == null) {
                    ArrayList newGroup = new ArrayList();
                    groupedProfiles.put(serverName, newGroup);
                    group = newGroup;
                } else {
                    group = (List)existingGroup;
                }

                List serverProfiles = group;
                serverProfiles.add(profile);
            }

            // The capacity covers one header per server plus every profile.
            List newItems = new ArrayList(groupedProfiles.keySet().size() + profiles.size());
            // Take profiles [A on s1, B on s2, C on s1]. With headers, the rows are [s1, A, C, s2,
            // B] and the map is {0->1, 2->2, 1->4]. Without headers, the rows are [A, C, B] and
            // the map is {0->0, 2->1, 1->2}.
            this.profileToItemPosition.clear();
            int itemCount = 0;
            Iterator serverIterator = groupedProfiles.keySet().iterator();

            while(true) {
                if (!serverIterator.hasNext()) {
                    Logger.debug("*** convertToRecyclerViewItemList ***\n" + this.profileToItemPosition);
                    // The map is complete before setItems dispatches updates, so any rebinding
                    // they cause looks up the new positions.
                    this.setItems(newItems);
                    break;
                }

                String serverName = (String)serverIterator.next();
                if (this.showHeaders) {
                    newItems.add(new ServerHeaderItem(serverName));
                    // Headers occupy positions too, so itemCount counts them and the map holds
                    // adapter positions.
                    ++itemCount;
                }

                List serverProfiles = (List)groupedProfiles.get(serverName);
                if (serverProfiles != null) {
                    Iterator serverProfileIterator = serverProfiles.iterator();

                    while(serverProfileIterator.hasNext()) {
                        ServerCredentials profile = (ServerCredentials)serverProfileIterator.next();
                        newItems.add(new ProfileItem(profile));
                        // Duplicate equal profiles each get their own index: the first equal one
                        // not yet mapped.
                        int profileIndex = this.indexOfUnmappedProfile(profiles, profile);
                        this.profileToItemPosition.put(profileIndex, itemCount);
                        ++itemCount;
                    }
                }
            }
        }

    }

    public final Object getItemForPosition(int itemPosition) {
        // Returns the ServerCredentials for type 1 and the server name for type 2. A row whose
        // class does not match its type throws.
        int itemViewType = this.getItemViewType(itemPosition);
        Object item;
        switch (itemViewType) {
            case 1:
                Object profileEntry = this.items.get(itemPosition);
                ProfileItem profileItem = profileEntry instanceof ProfileItem ? (ProfileItem)profileEntry : null;
                if (profileItem != null) {
                    item = profileItem.getProfile();
                    if (item != null) {
                        return item;
                    }
                }

                throw new RuntimeException("item at position: " + itemPosition + " is not of type ProfileItem");
            case 2:
                Object headerEntry = this.items.get(itemPosition);
                ServerHeaderItem headerItem = headerEntry instanceof ServerHeaderItem ? (ServerHeaderItem)headerEntry : null;
                if (headerItem != null) {
                    item = headerItem.getServerName();
                    if (item != null) {
                        return item;
                    }
                }

                throw new RuntimeException("item at position: " + itemPosition + " is not of type ServerHeaderItem");
            default:
                throw new RuntimeException("Unknown type for item at position: " + itemPosition + ", viewType: " + this.getItemViewType(itemPosition));
        }
    }

    public final void notifyProfileChanged(int profileIndex) {
        // SparseIntArray.get returns 0 for a profile index with no mapping, so such an index
        // notifies position 0.
        int itemPosition = this.getItemPositionForProfile(profileIndex);
        Logger.debug("notifyProfileChanged: " + itemPosition);
        this.notifyItemChanged(itemPosition);
    }

    public final void setItems(List<? extends ValueProvider> items) {
        if (Intrinsics.areEqual(this.items, items)) {
            Logger.warn("mRecyclerViewItemList setting to the same value as before");
        } else {
            Logger.debug("Setting data, old size: " + this.items.size() + ", new: " + items.size());
            // items is replaced before the updates are dispatched, so getItemCount and binding
            // already read the new list when RecyclerView applies them.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(this.items, items));
            this.items = items;
            result.dispatchUpdatesTo(this);
        }

    }

    public final void setProfiles(List<ServerCredentials> profiles) {
        if (!Intrinsics.areEqual(profiles, this.profilesSnapshot)) {
            this.convertProfilesToItems(profiles);
        }

    }

    public final ServerCredentials getProfile(int profileIndex) {
        // The index is into the last list converted, which is the same index the controller
        // receives.
        return this.profilesSnapshot.get(profileIndex);
    }

    public static final void onProfileClick(ProfileListAdapter adapter, int profileIndex, View view) {
        // Clicks on disabled profiles are dropped.
        if (adapter.itemController.isItemEnabled(profileIndex)) {
            adapter.itemController.onItemClick(profileIndex);
        }

    }

    public static final boolean onProfileLongClick(ProfileListAdapter adapter, int profileIndex, View view) {
        // Returning false when selection can't start leaves the long press unconsumed.
        return adapter.itemController.canStartSelection(profileIndex) ? adapter.itemController.onItemLongClick(profileIndex) : false;
    }

    public final int getItemPositionForProfile(int profileIndex) {
        return this.profileToItemPosition.get(profileIndex);
    }

    private int indexOfUnmappedProfile(List<ServerCredentials> profiles, ServerCredentials profile) {
        // Prefers the first equal profile whose index is not yet a key in the map. If all are
        // mapped, it falls back to the first equal index.
        for (int i = 0; i < profiles.size(); i++) {
            if (Intrinsics.areEqual(profiles.get(i), profile) && this.profileToItemPosition.indexOfKey(i) < 0) {
                return i;
            }
        }
        return profiles.indexOf(profile);
    }
}
