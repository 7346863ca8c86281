/*
 * Schedules a job that needs any network and carries the retry method. When the job runs, it
 * passes that method to RoutineService.startInitSdk and finishes at once. A new job is scheduled
 * only if no pending job already carries the same method.
 */
package com.raltatia.datacollection.configurations;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.raltatia.datacollection.routines.RoutineService;

import app.sdk.util.SdkUtils;

/**
 * Retries the SDK's start once a network is there: the job hands ACTION_INIT_SDK with the retry
 * method to RoutineService.
 */
public class RemoteConfigRetryJobService extends JobService {
    /**
     * Package-private, so the background service can read the same extra.
     */
    static final String EXTRA_RETRY_METHOD = "extra_retry_method";
    /**
     * Each method gets its own job id: method 1 gives 7301, and -10 gives 7290.
     */
    private static final int JOB_ID_BASE = 7300;

    public static void scheduleRetry(Context context, int retryMethod) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_RETRY_METHOD, retryMethod);
        // Transient extras are kept only in memory and are not saved with the job.
        JobInfo info = new JobInfo.Builder(JOB_ID_BASE + retryMethod, new ComponentName(context, RemoteConfigRetryJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setTransientExtras(extras)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The comparator reads the method from both jobs, with -1 when it is missing; equal
        // methods count as the same job, so the new one is not scheduled.
        SdkUtils.scheduleJobIfNotPending(info, scheduler, (pending, added) ->
                pending.getInt(EXTRA_RETRY_METHOD, -1) == added.getInt(EXTRA_RETRY_METHOD, -1));
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // getInt gives 0 if the extra is missing.
        int retryMethod = params.getTransientExtras().getInt(EXTRA_RETRY_METHOD);
        RoutineService.startInitSdk(this, retryMethod);
        // Returns false, since the work is handed off and the job is finished now.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returns false, so a stopped job is not rescheduled.
        return false;
    }
}
