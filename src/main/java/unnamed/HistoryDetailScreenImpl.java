package unnamed;

/**
 * The app's call-history detail screen, under the name the first commit's MainActivity makes; the screen itself is
 * {@link HistoryDetailScreen} (the first commit holds no call details screen).
 */
public class HistoryDetailScreenImpl extends HistoryDetailScreen {
}
