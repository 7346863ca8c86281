/*
 * A started service that hands the retry method to RoutineService.startInitSdk and then stops
 * itself. startRetry starts it with the method in an extra.
 */
package com.raltatia.datacollection.configurations;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.raltatia.datacollection.routines.RoutineService;

/**
 * The retry of RemoteConfigRetryJobService for API 25 and below, as a started service.
 */
public class RemoteConfigRetryBackgroundService extends Service {

    /**
     * Puts the method in the intent under the job service's extra key, so both retry paths read
     * the same name.
     */
    public static void startRetry(Context context, int retryMethod) {
        context.startService(new Intent(context, RemoteConfigRetryBackgroundService.class)
                .putExtra(RemoteConfigRetryJobService.EXTRA_RETRY_METHOD, retryMethod));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra gives -10, the same value RoutineAction uses for no SDK method.
            int retryMethod = intent.getIntExtra(RemoteConfigRetryJobService.EXTRA_RETRY_METHOD, -10);
            RoutineService.startInitSdk(this, retryMethod);
        }
        // stopSelf with the start id stops the service only if no newer start has arrived since.
        stopSelf(startId);
        // Not sticky: if the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
