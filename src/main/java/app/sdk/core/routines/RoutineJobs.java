/*
 * Cancels the SDK's pending JobScheduler jobs. Recovery is one shared instance: reset uses the
 * SDK's app context, while cancelAll takes any context.
 */
package app.sdk.core.routines;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import app.sdk.util.SdkUtils;

public final class RoutineJobs {
    private RoutineJobs() {
    }

    public static final class Recovery {
        public static final Recovery INSTANCE = new Recovery();

        /**
         * Cancels every pending job of the SDK.
         */
        public void reset() {
            cancelAll(SdkUtils.appContext);
        }

        public void cancelAll(Context context) {
            // With a null context, such as when appContext is not yet set, nothing is cancelled.
            if (context == null) {
                return;
            }
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Only the jobs that getRaltatiaPendingJobs picks out are cancelled, each one by its
            // id.
            for (JobInfo info : SdkUtils.getRaltatiaPendingJobs(scheduler)) {
                scheduler.cancel(info.getId());
            }
        }
    }
}
