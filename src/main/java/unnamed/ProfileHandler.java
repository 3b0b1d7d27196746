package unnamed;

import java.util.List;

/**
 * Where the saved-profile picker reads and removes profiles.
 */
public interface ProfileHandler {
    List<ServerCredentials> getProfiles();

    int removeProfiles(List<ServerCredentials> profiles);
}
