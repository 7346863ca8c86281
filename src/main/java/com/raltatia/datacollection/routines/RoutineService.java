/*
 * An Android started service that turns start intents into routine actions and, as the
 * RoutineManagerInterface, writes routine results to the database. The static starters send an
 * ACTION_INIT_SDK RoutineAction as intent extras, and onStartCommand passes those extras, with the
 * service itself, to SdkUtils.handleRoutineAction. onRunRoutine builds one ContentValues from
 * cell, Wi-Fi, semi-variable and routine-name values, inserts it, and then trims the measurements
 * table.
 */
package com.raltatia.datacollection.routines;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;

import com.raltatia.datacollection.measurements.GeneralDbFields;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurementResult;
import com.raltatia.datacollection.measurements.base.CurrentWifiMeasurementResult;

import app.sdk.core.routines.Routine;
import app.sdk.core.routines.RoutineAction;
import app.sdk.core.routines.RoutineManagerInterface;
import app.sdk.core.tools.DatabaseHelper;
import app.sdk.core.tools.TelephonyProviders;
import app.sdk.util.SdkUtils;
import internal.collection.core.common.base.measurement.wifi.DhcpProvider;
import internal.collection.core.common.base.measurement.wifi.WifiProvider;
import internal.collection.core.common.base.telephony.TelephonyResolver;

/**
 * Runs the SDK's routines. Each intent carries a routine action made by
 * SdkUtils.createRoutineBundle; each routine run saves one measurement row.
 */
public class RoutineService extends Service implements RoutineManagerInterface {
    /** Rows kept in the measurement table before it is trimmed. */
    public static final long MAX_ROWS = 1000L;

    /**
     * Starts the service with ACTION_INIT_SDK and the given SDK method.
     */
    public static void startInitSdk(Context context, int sdkMethod) {
        // Only the action name and sdkMethod are set; SdkStartTest reads them back as the
        // extras_action_name and extras_sdk_method intent extras.
        RoutineAction action = new RoutineAction("ACTION_INIT_SDK", null, null, null, sdkMethod);
        context.startService(new Intent(context, RoutineService.class).putExtras(SdkUtils.createRoutineBundle(action)));
    }

    /**
     * Starts the SDK again with the stored run speed.
     */
    public static void recoverFromError() {
        Context context = SdkUtils.appContext;
        // With no stored context nothing is restarted, because there is none to read preferences
        // with or to start the service from.
        if (context != null) {
            // If runSpeed was never saved, the start goes out with sdkMethod -1.
            int runSpeed = context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).getInt("runSpeed", -1);
            startInitSdk(context, runSpeed);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SdkUtils.appContext == null) {
            SdkUtils.appContext = getApplicationContext();
        }
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            SdkUtils.handleRoutineAction(extras, this);
        }
        // START_NOT_STICKY means that after the process is killed, the system does not recreate
        // the service until a new start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onRunRoutine(Routine routine) {
        Context context = getApplicationContext();
        ContentValues values = new ContentValues();
        new CellInfoMeasurementResult(TelephonyProviders.provider.getTelephonyManager(context), new TelephonyResolver())
                .fillContentValues(values);
        // This manager may be null; WifiProvider and DhcpProvider then return null instead of
        // calling it.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        CurrentWifiMeasurementResult wifi = new CurrentWifiMeasurementResult();
        // The providers are assigned before fillContentValues is called on this result.
        wifi.wifiProvider = new WifiProvider(wifiManager);
        wifi.dhcpProvider = new DhcpProvider(wifiManager);
        wifi.fillContentValues(values);
        SdkUtils.putSemiVariableValues(values);
        SdkUtils.putValue(values, GeneralDbFields.SaveableField.NAME.getName(), routine.getName());

        DatabaseHelper helper = new DatabaseHelper(context);
        helper.getDatabase().insert(DatabaseHelper.MEASUREMENTS_TABLE, null, values);
        // Runs after every insert, with MAX_ROWS as the limit.
        SdkUtils.trimTable(helper, DatabaseHelper.MEASUREMENTS_TABLE, MAX_ROWS);
        helper.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
