/*
 * A ScheduleHelperBase that adds only a newInstance factory.
 */
package unnamed;

public class ScheduleHelperFragment extends ScheduleHelperBase {

    public static ScheduleHelperFragment newInstance() {
        return new ScheduleHelperFragment();
    }
}
