/*
 * The today-schedule tab whose section colour is the app's primary colour resource.
 */
package unnamed;

import welsanor.com.root.R;

public class TodayScheduleFragment extends TodayScheduleFragmentBase {

    public static TodayScheduleFragment newInstance() {
        return new TodayScheduleFragment();
    }

    @Override
    public int getProgressColorRes() {
        return R.color.colorPrimary;
    }
}
