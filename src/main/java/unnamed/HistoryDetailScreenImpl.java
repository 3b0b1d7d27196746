package unnamed;

/**
 * The app's call-history detail screen.
 */
public class HistoryDetailScreenImpl extends HistoryDetailScreen {
}
