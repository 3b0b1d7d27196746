/*
 * Returns the content authorities whose changes triggered the given job.
 */
package unnamed;

import android.app.job.JobParameters;

public final class JobParametersHelper {
    public static String[] getTriggeredAuthorities(JobParameters jobParams) {
        return jobParams.getTriggeredContentAuthorities();
    }
}
