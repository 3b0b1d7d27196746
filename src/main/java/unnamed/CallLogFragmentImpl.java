package unnamed;

/**
 * The app's history tab screen: the call log with the history package's own icons and colours.
 */
public class CallLogFragmentImpl extends CallLogFragment {
    @Override
    public int getEditIconRes() {
        return 0;
    }

    @Override
    public int getItemLayoutRes() {
        return 0;
    }

    @Override
    public int getCheckedIconRes() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public int getEmptyIconRes() {
        return 0;
    }

    @Override
    public int getDividerRes() {
        return 0;
    }

    @Override
    public int getDeleteIconRes() {
        return 0;
    }
}
