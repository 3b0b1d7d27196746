package unnamed;

/**
 * The app's history tab screen.
 */
public class ServiceHelperImpl extends ServiceHelper {
}
