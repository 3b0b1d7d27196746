/*
 * Serves the saved-profile list and deletes profiles through ProfileDatabase, looking the database
 * up with the stored context on each call.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The saved-profile picker's profiles, kept in {@link ProfileDatabase}.
 */
public final class FrsipProfileHandler implements ProfileHandler {
    public final Context context;

    public FrsipProfileHandler(Context context) {
        this.context = context;
    }

    @Override
    public List<ServerCredentials> getProfiles() {
        return ProfileDatabase.Companion.get(this.context).allProfilesDefault();
    }

    @Override
    public int removeProfiles(List<ServerCredentials> profiles) {
        // Passes back the int that deleteFromProfiles returns, unchanged.
        return ProfileDatabase.Companion.get(this.context).deleteFromProfiles(profiles);
    }
}
