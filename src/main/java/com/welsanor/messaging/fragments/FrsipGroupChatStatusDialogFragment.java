package com.welsanor.messaging.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

// Read status of one group message. Only what its hosts call so far: the arguments they pass in.
// (Its list, Adapter / ViewHolder / StatusRow, and the message-status request are missing from the recovered code.)
public class FrsipGroupChatStatusDialogFragment extends Fragment {
    public static final Companion Companion = new Companion();

    public static final String ARG_SERVER_NAME = "serverName";
    public static final String ARG_ROOM_ID = "roomId";
    public static final String ARG_MESSAGE_ID = "messageId";

    public static final class Companion {
        public final Bundle createArguments(String serverName, String roomId, String messageId) {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_SERVER_NAME, serverName);
            bundle.putString(ARG_ROOM_ID, roomId);
            bundle.putString(ARG_MESSAGE_ID, messageId);
            return bundle;
        }
    }
}
