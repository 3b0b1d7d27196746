package unnamed;

import java.util.List;

public final class SchedulesLoadFallbackCallback implements el1.b {

    public final zr3 callback;


    public SchedulesLoadFallbackCallback(zr3 callback) {
        this.callback = callback;
    }

    @Override
    public void a(String errorMsg) {
        this.callback.i(false, errorMsg);
    }

    @Override
    public void c(List<? extends or3> schedules, int totalCount) {
        this.callback.h((List) schedules, totalCount, true);
    }
}
