/*
 * Wraps one ServerCredentials as a list entry whose getValue of 1 marks the row type. equals and
 * hashCode delegate to the profile, so two items holding equal profiles are equal, and items with
 * null profiles are equal to each other.
 */
package unnamed;

/**
 * A profile row of the saved-profile list (view type 1).
 */
public final class ProfileItem implements ValueProvider {
    public final ServerCredentials profile;

    public ProfileItem(ServerCredentials profile) {
        this.profile = profile;
    }

    public final ServerCredentials getProfile() {
        return this.profile;
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProfileItem && java.util.Objects.equals(this.profile, ((ProfileItem) other).profile);
    }

    @Override
    public int hashCode() {
        return this.profile != null ? this.profile.hashCode() : 0;
    }
}
