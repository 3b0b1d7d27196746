package org.linphone;

import org.json.JSONObject;

import unnamed.LegacyStatusRequests;
import unnamed.SecureXmlClient;

/** Saves the status that the legacy status list ({@link StatusManagerNew}) is editing on the legacy status server. */
public class StatusEditorNew {
    /** 0 once the server took it, 1 otherwise (on the calling thread). */
    public static int saveStatus(String server, String username, String password) {
        try {
            JSONObject data = LegacyStatusRequests.statusData(StatusManagerNew.editedStatus,
                    StatusManagerNew.isAddingNew ? null : StatusManagerNew.editedStatus.getName());
            JSONObject answer = new SecureXmlClient(null, server, LegacyStatusRequests.PORT, username, password)
                    .request(StatusManagerNew.isAddingNew ? "addMyStatus" : "setMyStatus", data);
            return "ok".equals(answer.optString("result")) ? 0 : 1;
        } catch (Exception e) {
            return 1;
        }
    }
}
