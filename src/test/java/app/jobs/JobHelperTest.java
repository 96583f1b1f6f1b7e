/*
 * Checks that JobHelper.requireBatteryNotLow both sets and clears the battery requirement on one
 * reused builder.
 */
package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobHelperTest {

    @Test
    public void requireBatteryNotLowSetsAndClearsTheRequirement() {
        // A latency is set because JobInfo.Builder.build refuses a job with no constraints.
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName("app", "app.Job"))
                .setMinimumLatency(1000);
        JobHelper.requireBatteryNotLow(builder, true);
        assertTrue(builder.build().isRequireBatteryNotLow());
        // Building again from the same builder shows that the flag can be turned back off.
        JobHelper.requireBatteryNotLow(builder, false);
        assertFalse(builder.build().isRequireBatteryNotLow());
    }
}
