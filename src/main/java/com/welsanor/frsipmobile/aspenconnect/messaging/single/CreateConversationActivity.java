/*
 * Gives the library new conversation screen this app's dark primary theme color and changes
 * nothing else.
 */
package com.welsanor.frsipmobile.aspenconnect.messaging.single;

import com.welsanor.chat.activities.RootCreateConversationActivity;
import com.welsanor.frsipMobile.aspenconnect.R;

public class CreateConversationActivity extends RootCreateConversationActivity {

    @Override
    public int getThemeColor() {
        return R.color.colorPrimaryDark;
    }
}
