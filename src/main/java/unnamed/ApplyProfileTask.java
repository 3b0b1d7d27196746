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
        super(1);
        this.$profile = serverCredentials;
        this.$activity = fragmentActivity;
        this.$fragment = profilePickerFragment;
    }

    public final void doAsync(AsyncContext<ProfilePickerFragment> asyncContext) {
        this.$profile.getDecryptedPin(AeadBase.Companion.getInstance(this.$activity));
        FragmentActivity fragmentActivity = this.$activity;
        fragmentActivity.runOnUiThread(() -> applyProfileOnUi(this.$fragment, fragmentActivity, this.$profile));
    }

    public static final void applyProfileOnUi(ProfilePickerFragment profilePickerFragment, FragmentActivity activity, ServerCredentials serverCredentials) {
        ProfilePickerFragment.accessFinishActivityWithProfile(profilePickerFragment, activity, serverCredentials);
    }

    @Override
    public Object invoke(Object o) {
        doAsync((AsyncContext) o);
        return Unit.INSTANCE;
    }
}
