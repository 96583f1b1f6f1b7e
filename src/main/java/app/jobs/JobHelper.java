/*
 * Sets whether a job requires the battery not to be low.
 */
package app.jobs;

import android.app.job.JobInfo;

public final class JobHelper {

    public static void requireBatteryNotLow(JobInfo.Builder builder, boolean require) {
        builder.setRequiresBatteryNotLow(require);
    }
}
