/*
 * Captures an event, two strings and a flag, then, when run, passes them to a method reached
 * through the service's field c.
 */
package unnamed;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class MeasurementDispatchTask implements Runnable {
    public final sh5 event;
    public final String name;
    public final String origin;
    public final AppMeasurementDynamiteService service;
    public final boolean updateFlag;

    /**
     * The service comes first here but is not forwarded; only the four other values reach the call
     * in run.
     */
    public MeasurementDispatchTask(AppMeasurementDynamiteService appMeasurementDynamiteService, sh5 target, String str, String str2, boolean z) {
        this.event = target;
        this.name = str;
        this.origin = str2;
        this.updateFlag = z;
        this.service = appMeasurementDynamiteService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.service.c.J().M(this.event, this.name, this.origin, this.updateFlag);
    }
}
