/*
 * Passes the result of a schedule-id lookup to PresenceViewModel. It always marks loading as
 * finished first, applies the id as the presence note only if it is non-empty, and reports errors
 * through finishLoading.
 */
package unnamed;

public final class ScheduleIdCallback implements ScheduleIdResult {
   public final PresenceViewModel viewModel;

   public ScheduleIdCallback(PresenceViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onScheduleId(String scheduleId) {
      this.viewModel.finishLoading(true, false, null);
      if (scheduleId != null && scheduleId.length() > 0) {
         this.viewModel.setPresenceStatus(scheduleId);
      }

   }

   @Override
   public void onError(boolean isPermission, String errorMsg) {
      this.viewModel.finishLoading(false, isPermission, errorMsg);
   }
}
