/*
 * Supplies the contact detail screen with its look and its chat target: the app's primary colours
 * for the name and subtitle, the message list screen for messages, and 0, meaning no resource, for
 * the default picture, name background and menu background.
 */
package unnamed;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.messaging.v2.message.list.MessageListActivity;

/**
 * The app's contact detail screen.
 */
public class ContactDetailFragmentImpl extends ContactDetailFragment {

    @Override
    public int getDefaultPictureRes() {
        return 0;
    }

    @Override
    public int getNameColorRes() {
        return R.color.colorPrimary;
    }

    @Override
    public int getSubtitleColorRes() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public Class<? extends MessageListActivity> getMessageActivityClass() {
        return MessageListActivity.class;
    }

    @Override
    public int getNameBackgroundRes() {
        return 0;
    }

    @Override
    public int getMenuBackgroundRes() {
        return 0;
    }
}
