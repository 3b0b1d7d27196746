/*
 * Runs the profile's PIN decryption call off the UI thread, using the AEAD instance obtained for
 * the activity. It then posts back to the UI thread so the fragment can return the profile to the
 * calling activity and finish it. The fragment submits it to a thread pool through invoke, and the
 * argument to invoke is ignored.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ApplyProfileTask extends Lambda implements Function1 {
    public final FragmentActivity $activity;
    public final ProfilePickerFragment $fragment;
    public final ServerCredentials $profile;

    public ApplyProfileTask(ServerCredentials serverCredentials, FragmentActivity fragmentActivity, ProfilePickerFragment profilePickerFragment) {
        // Arity 1, matching Function1.
        super(1);
        this.$profile = serverCredentials;
        this.$activity = fragmentActivity;
        this.$fragment = profilePickerFragment;
    }

    public final void doAsync() {
        this.$profile.getDecryptedPin(AeadBase.Companion.get(this.$activity));
        FragmentActivity fragmentActivity = this.$activity;
        // Finishing the activity happens on the UI thread, which is why the work is posted back
        // here.
        fragmentActivity.runOnUiThread(() -> applyProfileOnUi(this.$fragment, fragmentActivity, this.$profile));
    }

    public static final void applyProfileOnUi(ProfilePickerFragment profilePickerFragment, FragmentActivity activity, ServerCredentials serverCredentials) {
        ProfilePickerFragment.accessFinishActivityWithProfile(profilePickerFragment, activity, serverCredentials);
    }

    @Override
    public Object invoke(Object o) {
        doAsync();
        return Unit.INSTANCE;
    }
}
