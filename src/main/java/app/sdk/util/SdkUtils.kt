/*
 * Gathers top-level helpers for an Android measurement SDK and its host app: SDK start-up from an
 * encrypted key, SQLite schema strings for measurement tables, job and routine scheduling, radio
 * network classification, JSON and Bundle helpers, theme and Material drawable helpers, Koin and
 * Firebase component glue, and small time and thread utilities. The shared mutable state includes
 * appContext, which checkInitAndRetry or initSdkWithApiKey must set before the routine, receiver
 * and variable-value helpers read it, and httpClient, which getHttpClient builds lazily. Table
 * creation and migration both derive from the same ResultField arrays through
 * buildColumnDefinitions, getAddColumnStatements and getSqlType, so a field's name, type and
 * version added drive both. Routine work travels as a Bundle that createRoutineBundle builds and
 * handleRoutineAction dispatches, using the same extras keys.
 */
@file:JvmName("SdkUtils")

package app.sdk.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_GSM
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_TD_SCDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewParent

import com.raltatia.datacollection.RaltatiaContentProvider
import com.raltatia.datacollection.configurations.RemoteConfigRetryBackgroundService
import com.raltatia.datacollection.configurations.RemoteConfigRetryJobService
import com.raltatia.datacollection.exceptions.ApiKeyErrorException
import com.raltatia.datacollection.exceptions.SdkNotInitialisedException
import com.raltatia.datacollection.measurements.GeneralDbFields
import com.raltatia.datacollection.measurements.aggregatedata.AggregateDataUsageDbDef
import com.raltatia.datacollection.measurements.base.AppDataUsageMeasurementResult
import com.raltatia.datacollection.measurements.base.BatteryMeasurementResult
import com.raltatia.datacollection.measurements.base.CellInfoMeasurementResult
import com.raltatia.datacollection.measurements.base.CurrentWifiMeasurementResult
import com.raltatia.datacollection.measurements.base.DataUsageMeasurementResult
import com.raltatia.datacollection.measurements.base.EsimMeasurementResult
import com.raltatia.datacollection.measurements.base.FiveGMeasurementResult
import com.raltatia.datacollection.measurements.base.HumidityMeasurementResult
import com.raltatia.datacollection.measurements.base.LastPublicIpMeasurementResult
import com.raltatia.datacollection.measurements.base.LightMeasurementResult
import com.raltatia.datacollection.measurements.base.LocationMeasurementResult
import com.raltatia.datacollection.measurements.base.NetworkCapabilitiesMeasurementResult
import com.raltatia.datacollection.measurements.base.OrientationMeasurementResult
import com.raltatia.datacollection.measurements.base.PermissionMeasurementResult
import com.raltatia.datacollection.measurements.base.PressureMeasurementResult
import com.raltatia.datacollection.measurements.base.ProximityMeasurementResult
import com.raltatia.datacollection.measurements.base.ScreenMeasurementResult
import com.raltatia.datacollection.measurements.base.ServiceStateMeasurementResult
import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurementResult
import com.raltatia.datacollection.measurements.base.SignificantMotionMeasurementResult
import com.raltatia.datacollection.measurements.base.StepOccurredMeasurementResult
import com.raltatia.datacollection.measurements.base.SubscriptionMeasurementResult
import com.raltatia.datacollection.measurements.base.SystemStatusMeasurementResult
import com.raltatia.datacollection.measurements.base.TelephonyDisplayInfoMeasurementResult
import com.raltatia.datacollection.measurements.base.TemperatureMeasurementResult
import com.raltatia.datacollection.measurements.base.TimeMeasurementResult
import com.raltatia.datacollection.measurements.base.WifiConnectedMeasurementResult
import com.raltatia.datacollection.measurements.base.WifiOnOffMeasurementResult
import com.raltatia.datacollection.measurements.invariable.AccountingFields
import com.raltatia.datacollection.measurements.invariable.GenericVariable
import com.raltatia.datacollection.measurements.invariable.SemiVariable
import com.raltatia.datacollection.routines.RoutineService
import com.raltatia.datacollection.schedules.ScheduleManager
import com.raltatia.sdk.common.network.NetworkTypeUtils
import com.raltatia.sdk.current.common.network.NetworkTypeUtils as CurrentNetworkTypeUtils
import com.raltatia.sdk.current.common.utils.CommonDbUtils
import internal.collection.core.common.base.SdkVersionGate
import internal.collection.core.common.base.field.ResultField

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TintTypedArray
import androidx.core.view.ViewCompat
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.Dependency
import com.google.firebase.platforminfo.LibraryVersion
import com.google.firebase.platforminfo.LibraryVersionComponent

import app.sdk.core.InitialiseSdkTask
import app.sdk.core.apikey.ApiKey
import app.sdk.core.apikey.ApiKeyDecrypter
import app.sdk.core.apikey.DecryptionKeyProvider
import app.sdk.core.config.ConfigManager
import app.sdk.core.jobs.BundleComparator
import app.sdk.core.measurements.location.DeviceLocation
import app.sdk.core.routines.Routine
import app.sdk.core.routines.RoutineAction
import app.sdk.core.routines.RoutineJobs
import app.sdk.core.routines.RoutineManager
import app.sdk.core.routines.RoutineManagerInterface
import app.sdk.core.scheduling.RoutineExecutors
import app.sdk.core.tools.DatabaseHelper
import app.sdk.core.tools.SdkStatus
import app.sdk.core.tools.TelephonyProviders
import app.sdk.di.ServiceLocator
import app.sdk.external.SdkClient
import app.sdk.external.data.DataRepository
import app.sdk.external.data.query.DataQuery
import app.sdk.external.tasks.ScheduledTask
import app.sdk.external.tasks.TaskScheduler

import java.io.Closeable
import java.io.IOException
import java.sql.Time
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import kotlin.reflect.KClass
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource

import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import org.koin.android.error.MissingAndroidContextException
import org.koin.core.definition.BeanDefinition
import org.koin.core.error.DefinitionOverrideException
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * Cached client returned by getHttpClient; it stays null until the first call there and is then
 * reused by every later call.
 */
@JvmField
var httpClient: OkHttpClient? = null

var isSdkEnabledCache: Boolean? = null

/**
 * Returns the value unchanged when it is non-null; a null value throws NullPointerException
 * carrying the given message instead of Kotlin's default one.
 */
fun <T> requireNonNull(value: T?, message: String): T {
    if (value == null) {
        throw NullPointerException(message)
    } else {
        return value
    }
}

/**
 * Initialises the service locator's container with the application context before reading the
 * setting, so this works even when nothing has initialised the container yet; the cast requires
 * applicationContext to be an android.app.Application.
 */
fun SdkClient.isSdkEnabled(context: Context): Boolean {
    val container = ServiceLocator.container
    container.init(context.applicationContext as android.app.Application)
    return ServiceLocator.container.getSdkSettings().isSdkEnabled()
}

/**
 * Picks a display name from the SIM and network operator names; for example SIM "A" and network
 * "B" give "A | B", equal names give one copy, only one non-blank name gives that name, and both
 * blank or null give "".
 */
val TelephonyManager.networkName: String
    get() = when {
        !networkOperatorName.isNullOrBlank() && !simOperatorName.isNullOrBlank() -> {
            if (networkOperatorName != simOperatorName)
                "$simOperatorName | $networkOperatorName"
            else
                networkOperatorName
        }
        !simOperatorName.isNullOrBlank() -> simOperatorName
        !networkOperatorName.isNullOrBlank() -> networkOperatorName
        else -> ""
    }

/**
 * Reads the layout direction flag from the app's boolean resource rather than from the current
 * configuration.
 */
val Context.isRtlLayout: Boolean get() = resources.getBoolean(R.bool.is_rtl_layout)

/**
 * Stores only the enum constant's name, so a reader must map the string back with valueOf; a null
 * value stores a null string under the key.
 */
@TargetApi(21)
fun <T : Enum<T>> Bundle.putEnumExtra(key: String, value: T?) {
    putString(key, value?.name)
}

/**
 * Prefers loading through AppCompatResources when the attribute holds a resource id, and falls
 * back to TypedArray.getDrawable when there is no value, the id is 0, or AppCompat returns null.
 */
fun getDrawableFromAttr(
    context: Context,
    array: TypedArray,
    index: Int,
): Drawable? {
    if (array.hasValue(index)) {
        val resourceId = array.getResourceId(index, 0)
        if (resourceId != 0) {
            AppCompatResources.getDrawable(context, resourceId)?.let { return it }
        }
    }
    return array.getDrawable(index)
}

/**
 * Same lookup order as getDrawableFromAttr but for color state lists: AppCompat by resource id
 * first, then the TypedArray's own value.
 */
fun getColorStateListFromAttr(
    context: Context,
    array: TypedArray,
    index: Int,
): ColorStateList? {
    if (array.hasValue(index)) {
        val resourceId = array.getResourceId(index, 0)
        if (resourceId != 0) {
            AppCompatResources.getColorStateList(context, resourceId)?.let { return it }
        }
    }
    return array.getColorStateList(index)
}

/**
 * Returns null unless both tint colors and mode are given; otherwise it picks the color for the
 * drawable's current state, falling back to transparent when no state matches.
 */
fun createTintFilter(
    drawable: Drawable,
    tintColors: ColorStateList?,
    tintMode: PorterDuff.Mode?,
): PorterDuffColorFilter? {
    return if (tintColors == null || tintMode == null) {
        null
    } else {
        val color = tintColors.getColorForState(drawable.state, Color.TRANSPARENT)
        PorterDuffColorFilter(color, tintMode)
    }
}

/**
 * Checks the wrapped TypedArray for a resource id so AppCompat can resolve it, and only then asks
 * the TintTypedArray itself.
 */
fun getColorStateListFromTheme(
    context: Context,
    attributes: TintTypedArray,
    index: Int,
): ColorStateList? {
    if (attributes.wrappedTypeArray.hasValue(index)) {
        val resourceId = attributes.wrappedTypeArray.getResourceId(index, 0)
        if (resourceId != 0) {
            AppCompatResources.getColorStateList(context, resourceId)?.let { return it }
        }
    }
    return attributes.getColorStateList(index)
}

/**
 * Returns null only when the key is absent; a present key whose value cannot be read as a number
 * yields optInt's default of 0, not null.
 */
fun JSONObject.getIntIfKeyPresent(key: String): Int? =
    if (has(key)) {
        optInt(key)
    } else {
        null
    }

/**
 * On API 17 and above the values are applied as start and end padding, so left and right swap in
 * right-to-left layouts; below that they are plain left and right.
 */
fun setPaddingCompat(
    view: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        view.setPaddingRelative(left, top, right, bottom)
    } else {
        view.setPadding(left, top, right, bottom)
    }
}

/**
 * Hex form of the identity hash code, e.g. 255 becomes "ff"; it ignores any overridden hashCode.
 */
fun Any.identityHex(): String {
    return Integer.toHexString(System.identityHashCode(this))
}

/**
 * Does nothing unless the view's background is a MaterialShapeDrawable.
 */
fun View.setShapeInterpolation(shapeAppearanceInterpolation: Float) {
    val drawable = background
    if (drawable is MaterialShapeDrawable) {
        val state = drawable.drawableState
        // Writes the value and calls invalidateSelf() only when it actually changes.
        if (state.interpolation != shapeAppearanceInterpolation) {
            state.interpolation = shapeAppearanceInterpolation
            drawable.invalidateSelf()
        }
    }
}

/**
 * Only the value 1 gives a cut corner; every other value, including unknown ones, gives a rounded
 * corner.
 */
fun createCornerTreatment(cornerFamily: Int): CornerTreatment {
    return if (cornerFamily == 1) {
        CutCornerTreatment()
    } else {
        RoundedCornerTreatment()
    }
}

// Sums the elevation of all ancestor views when the elevation overlay is enabled.
fun View.updateElevationOffset(background: MaterialShapeDrawable) {
    // Without an overlay provider, or with the theme overlay disabled, the drawable's stored
    // parent elevation is left untouched.
    val overlayProvider = background.drawableState.elevationOverlayProvider
    if (overlayProvider != null && overlayProvider.isThemeElevationOverlayEnabled) {
        var ancestor: ViewParent? = parent
        var offset = 0f
        while (ancestor is View) {
            offset += ViewCompat.getElevation(ancestor)
            ancestor = ancestor.parent
        }
        val state = background.drawableState
        // Skips invalidateSelf() when the summed offset is unchanged.
        if (state.parentAbsoluteElevation != offset) {
            state.parentAbsoluteElevation = offset
            background.invalidateSelf()
        }
    }
}

/**
 * Like getIntIfKeyPresent: null only for a missing key, and a present but non-numeric value yields
 * optLong's default of 0.
 */
fun JSONObject.getLongIfKeyPresent(key: String): Long? =
    if (has(key)) {
        optLong(key)
    } else {
        null
    }

/**
 * Takes the text before the first '=' and upper-cases it in the default locale, so "battery=5"
 * looks up BATTERY; text without '=' makes substring throw, and an unknown name makes valueOf
 * throw IllegalArgumentException.
 */
fun parseAccountingField(value: String): AccountingFields.AccountingField {
    return AccountingFields.AccountingField.valueOf(
        value.substring(0, value.indexOf("=")).uppercase(Locale.getDefault())
    )
}

/**
 * Unlike the other getters, no coercion happens here: {"a": 2} gives 2.0f and {"a": 2.5} gives
 * 2.5f, but a string such as "2" or any Long value matches no branch and gives null.
 */
fun JSONObject.getFloatIfKeyPresent(key: String): Float? =
    if (has(key)) {
        when (val optValue = get(key)) {
            is Float -> optValue
            is Double -> optValue.toFloat()
            is Int -> optValue.toFloat()
            else -> null
        }
    } else {
        null
    }

/**
 * A present key with a non-numeric value yields optDouble's default of NaN rather than null.
 */
fun JSONObject.getDoubleIfKeyPresent(key: String): Double? =
    if (has(key)) {
        optDouble(key)
    } else {
        null
    }

/**
 * A present key always yields a string, since optString converts the stored value to text.
 */
fun JSONObject.getStringIfKeyPresent(key: String): String? =
    if (has(key)) {
        optString(key)
    } else {
        null
    }

/**
 * Restores the interrupt flag after an interrupted sleep so code further up the stack can still
 * see and handle the interruption.
 */
fun pauseThread(milliseconds: Long) {
    try {
        Thread.sleep(milliseconds)
    } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
    }
}

/**
 * Copies the list's elements into a new JSONArray in list order; put wraps each element as
 * JSONArray does for any object.
 */
fun <T> List<T>.toJsonArray() = JSONArray().also { arr ->
    forEach {
        arr.put(it)
    }
}

//region - Init SDK with API Key

@JvmField
var appContext: Context? = null

/**
 * The API key is read back from the SDK's content provider; a null or empty result, which
 * queryProviderString also gives when the query fails, means initialiseSdk was never completed and
 * the call is rejected before any retry is scheduled.
 */
@Throws(SdkNotInitialisedException::class)
fun checkInitAndRetry(context: Context, apiKeyRetryMethodArgument: Int) {
    appContext = context.applicationContext
    if (TextUtils.isEmpty(appContext.queryProviderString("api_key"))) {
        throw SdkNotInitialisedException("RaltaTia SDK not initialised correctly. Did you forget to call initialiseSdk() before this call?")
    }

    context.scheduleRemoteConfigRetry(apiKeyRetryMethodArgument)
}

@Throws(ApiKeyErrorException::class, SdkNotInitialisedException::class)
fun initSdkWithApiKey(
    context: Context?,
    apiKey: ApiKey,
    getPlacesKey: Boolean,
): Boolean {
    // A null context cannot be stored in appContext, so it is rejected before any SDK state is
    // touched.
    if (context == null) {
        throw SdkNotInitialisedException("Context is null. Use valid Application Context.")
    }

    // An Activity is swapped for its application context so that appContext, which the other
    // helpers read later, holds the application context rather than the Activity.
    var sdkContext: Context = context
    if (sdkContext is Activity) {
        sdkContext = sdkContext.applicationContext
    }
    appContext = sdkContext
    // SdkStatus.prepare runs before both status checks below, so they see prepared state.
    SdkStatus.prepare()

    // Only an already initialised SDK returns true; a stopped SDK returns false without decrypting
    // anything.
    if (SdkStatus.isAlreadyInitialised(sdkContext)) {
        return true
    }
    if (SdkStatus.isSdkStopped()) {
        return false
    }

    val encodedApiKey = apiKey.encodedKey
    val decrypter = ApiKeyDecrypter(DecryptionKeyProvider())

    // Decryption failures from the crypto, argument and null-pointer cases are turned into
    // ApiKeyErrorException with marker [1]; any other exception is rethrown as it is.
    val configJson: String = try {
        decrypter.decrypt(encodedApiKey)
    } catch (e: Exception) {
        when (e) {
            is NoSuchPaddingException,
            is InvalidAlgorithmParameterException,
            is NoSuchAlgorithmException,
            is IllegalBlockSizeException,
            is BadPaddingException,
            is InvalidKeyException,
            is IllegalArgumentException,
            is NullPointerException ->
                throw ApiKeyErrorException("Problem with API KEY [1]. Please make sure you've used the correct one, or contact SDK developer.")
            else -> throw e
        }
    }

    // Parsing checks that the decrypted text is JSON with a client object holding hmac, id,
    // secret, code and sentryUrl and an endpoints object holding api and data; getJSONObject and
    // getString throw on any missing key, which becomes ApiKeyErrorException with marker [2].
    try {
        val config = JSONObject(configJson)

        // get client properties
        val clientObject: JSONObject = config.getJSONObject("client")
        val hmac: String = clientObject.getString("hmac")
        val clientId: String = clientObject.getString("id")
        val clientSecret: String = clientObject.getString("secret")
        val code: String = clientObject.getString("code")
        val sentryUrl: String = clientObject.getString("sentryUrl")

        // get endpoint properties
        val endpointsObject: JSONObject = config.getJSONObject("endpoints")
        val endpointApi: String = endpointsObject.getString("api")
        val endpointData: String = endpointsObject.getString("data")
    } catch (e: JSONException) {
        throw ApiKeyErrorException("Problem with API KEY [2]. Please make sure you've used the correct one, or contact SDK developer.")
    }

    // Initialisation runs on AsyncTask's serial executor with no bundles, so repeated calls queue
    // one after another instead of running at once.
    InitialiseSdkTask(encodedApiKey, getPlacesKey).executeOnExecutor(
        AsyncTask.SERIAL_EXECUTOR,
        *emptyArray<Bundle>(),
    )
    // False is returned both here, where initialisation has only been queued, and for a stopped
    // SDK; true comes only from the already-initialised check.
    return false
}

/**
 * Maps a SemiVariable field by its ordinal, so reordering that enum changes which value each
 * column gets; ordinals 0 and 5 both give the country code, 1 and 2 give fixed constants, 3 gives
 * the OS release, and 6 to 9 read the remote config store.
 */
fun getSemiVariableValue(field: ResultField): Any? {
    // -999 is what ordinals 7 and 8 return when the stored JSON has no readable integer under the
    // key, since the exceptions are swallowed.
    var intValue = -999
    return when ((field as SemiVariable.SaveableField).ordinal) {
        0 -> SdkStatus.getCountryCode(appContext)
        1 -> "77.5.7"
        2 -> 3076000
        3 -> try {
            Build.VERSION.RELEASE
        } catch (e: Exception) {
            null
        }
        4 -> {
            // Requires the version gate instance to exist; without it this branch throws
            // NullPointerException instead of returning the SDK level.
            SdkVersionGate.getInstance() ?: throw NullPointerException()
            Build.VERSION.SDK_INT
        }
        5 -> SdkStatus.getCountryCode(appContext)
        6 -> ConfigManager.getInstance().remoteConfig.store.getString("cohort_id", "")
        7 -> {
            val json: JSONObject = ConfigManager.getInstance().remoteConfig.store.json
            try {
                intValue = json.getInt("metaId")
            } catch (e: Exception) {
            }
            intValue
        }
        8 -> {
            val json: JSONObject = ConfigManager.getInstance().remoteConfig.store.json
            try {
                intValue = json.getInt("config_id")
            } catch (e: Exception) {
            }
            intValue
        }
        9 -> ConfigManager.getInstance().remoteConfig.store.getString("config_hash", "")
        else -> null
    }
}

/**
 * Only TIME and NETWORK_ROAMING produce values; any other generic field gives null.
 */
fun getGenericVariableValue(field: ResultField): Any? {
    if (field == GenericVariable.SaveableField.TIME) {
        return System.currentTimeMillis()
    }
    if (field == GenericVariable.SaveableField.NETWORK_ROAMING) {
        // Roaming is stored as 1 or 0, and a missing telephony manager is treated as not roaming.
        val telephonyManager = TelephonyProviders.provider.getTelephonyManager(appContext)
        return if (telephonyManager != null && telephonyManager.isNetworkRoaming) 1 else 0
    }
    return null
}
//endregion

fun truncateToUtcDay(calendar: Calendar): Calendar {
    // Copies the instant into a UTC calendar and then builds a cleared UTC calendar with just its
    // year, month and day, giving 00:00 UTC of that UTC day; for example 01:00 at UTC+3 is 22:00
    // UTC of the previous day, so the result is the previous day's midnight UTC.
    val utcCopy = copyToUtc(calendar)
    val day = newUtcCalendar()
    day.set(utcCopy.get(Calendar.YEAR), utcCopy.get(Calendar.MONTH), utcCopy.get(Calendar.DAY_OF_MONTH))
    return day
}

/**
 * Writes every semi-variable field into the given values, which are returned for chaining; a null
 * value is stored as an empty string by putValue.
 */
fun putSemiVariableValues(values: ContentValues): ContentValues {
    for (field in SemiVariable.SaveableField.values()) {
        putValue(values, field.getName(), getSemiVariableValue(field))
    }
    return values
}

/**
 * Skips null values, so an existing entry under the key is kept rather than overwritten.
 */
fun <K, V> HashMap<K, V>.putIfNotNull(key: K, value: V?) {
    if (value != null) {
        put(key, value)
    }
}

/**
 * Builds the column list for the measurement table's CREATE statement; each piece has no trailing
 * comma, so the separators between pieces are the only commas, and the service state columns come
 * from their own class instead of buildColumnDefinitions.
 */
fun getCreateTableColumns(): String {
    return buildColumnDefinitions(arrayOf<ResultField>(GeneralDbFields.SaveableField.NAME)) + ", " +
        buildColumnDefinitions(TimeMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(LocationMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(ScreenMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(SignalStrengthMeasurementResult.SaveableField.values()) + "," +
        ServiceStateMeasurementResult.getColumnDefinitions() + "," +
        buildColumnDefinitions(CellInfoMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(SubscriptionMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(CurrentWifiMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(WifiConnectedMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(WifiOnOffMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(PressureMeasurementResult.PressureDbField.values()) + "," +
        buildColumnDefinitions(LightMeasurementResult.LightSaveableField.values()) + "," +
        buildColumnDefinitions(HumidityMeasurementResult.HumidityDbField.values()) + "," +
        buildColumnDefinitions(TemperatureMeasurementResult.TemperatureDbField.values()) + "," +
        buildColumnDefinitions(BatteryMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(SignificantMotionMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(StepOccurredMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(OrientationMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(DataUsageMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(PermissionMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(AppDataUsageMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(ProximityMeasurementResult.ProximityDbField.values()) + "," +
        buildColumnDefinitions(SystemStatusMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(EsimMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(NetworkCapabilitiesMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(FiveGMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(LastPublicIpMeasurementResult.SaveableField.values()) + "," +
        buildColumnDefinitions(TelephonyDisplayInfoMeasurementResult.SaveableField.values())
}

/**
 * Leaves the key absent instead of storing JSON null when the value is null.
 */
fun JSONObject.putIfNotNull(key: String, value: Any?) {
    if (value != null) {
        put(key, value)
    }
}

fun getSemiVariableColumns(): String {
    return buildColumnDefinitions(SemiVariable.SaveableField.values())
}

/**
 * Returns "" when the context is null, when the cursor is empty or null, or when the query throws,
 * and may return null when the stored column value is null; the key is appended as a path segment
 * and is also the column name read back.
 */
fun Context?.queryProviderString(key: String): String? {
    var result: String? = ""
    if (this != null) {
        var cursor: Cursor? = null
        try {
            val uri = Uri.withAppendedPath(RaltatiaContentProvider.getContentUri(this), key)
            cursor = contentResolver.query(uri, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column makes getColumnIndex return -1, getString then throws, and the
                // catch below leaves the result as "".
                result = cursor.getString(cursor.getColumnIndex(key))
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
    }
    return result
}

/**
 * Produces "name TYPE" pairs joined by commas, e.g. fields a:String and b:Long give "a TEXT,b
 * INTEGER"; the fields array must be non-empty, because for an empty one deleteCharAt(-1) throws.
 */
fun buildColumnDefinitions(fields: Array<out ResultField>): String {
    val builder = StringBuilder()
    for (field in fields) {
        builder.append(field.getName())
        builder.append(" ")
        builder.append(getSqlType(field.getType()))
        builder.append(",")
    }
    // Removes the comma appended after the last field.
    builder.deleteCharAt(builder.length - 1)
    return builder.toString()
}

/**
 * Needs appContext to be set first; otherwise the !! throws NullPointerException. The receiver is
 * registered on the application context, so it must be unregistered there too.
 */
fun registerActionsReceiver(receiver: BroadcastReceiver, vararg actions: String) {
    val filter = IntentFilter()
    for (action in actions) {
        filter.addAction(action)
    }
    appContext!!.registerReceiver(receiver, filter)
}

/**
 * Collects ALTER TABLE statements for every measurement field group added after oldVersion,
 * running the same groups as getCreateTableColumns so upgraded and freshly created tables end with
 * the same columns.
 */
fun getUpgradeStatements(newVersion: Int, oldVersion: Int, table: String): List<String> {
    val statements = getAddColumnStatements(newVersion, oldVersion, table, TimeMeasurementResult.SaveableField.values())
    val locationStatements = getAddColumnStatements(newVersion, oldVersion, table, LocationMeasurementResult.SaveableField.values())
    // The cast works because getAddColumnStatements returns an ArrayList; the returned statements
    // list is this same object, so everything appended here is included.
    val allStatements = statements as ArrayList<String>
    allStatements.addAll(locationStatements)
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, ScreenMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, SignalStrengthMeasurementResult.SaveableField.values()))
    allStatements.addAll(ServiceStateMeasurementResult.getUpgradeStatements(newVersion, oldVersion, table))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, PressureMeasurementResult.PressureDbField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, LightMeasurementResult.LightSaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, CellInfoMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, SubscriptionMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, CurrentWifiMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, WifiConnectedMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, WifiOnOffMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, OrientationMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, HumidityMeasurementResult.HumidityDbField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, BatteryMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, TemperatureMeasurementResult.TemperatureDbField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, StepOccurredMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, SignificantMotionMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, DataUsageMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, PermissionMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, AppDataUsageMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, ProximityMeasurementResult.ProximityDbField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, SystemStatusMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, EsimMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, NetworkCapabilitiesMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, FiveGMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, LastPublicIpMeasurementResult.SaveableField.values()))
    allStatements.addAll(getAddColumnStatements(newVersion, oldVersion, table, TelephonyDisplayInfoMeasurementResult.SaveableField.values()))
    return statements
}

/**
 * Joins the encoded path and query, e.g. "/a/b" with query "x=1" gives "/a/b?x=1", and just "/a/b"
 * when there is no query.
 */
fun requestPath(url: HttpUrl): String {
    val path = url.encodedPath()
    val query = url.encodedQuery()
    return if (query != null) "$path?$query" else path
}

// Columns added after oldVersion and up to newVersion.
fun getAddColumnStatements(
    newVersion: Int,
    oldVersion: Int,
    table: String,
    fields: Array<out ResultField>,
): List<String> {
    // For example a field added in version 5, with oldVersion 4 and newVersion 7, gets a
    // statement, while oldVersion 5 skips it because the column already exists.
    val statements = ArrayList<String>()
    for (field in fields) {
        if (field.getVersionAdded() <= newVersion && field.getVersionAdded() > oldVersion) {
            statements.add("alter table " + table + " add column " + field.getName() + " " + getSqlType(field.getType()))
        }
    }
    return statements
}

/**
 * Resolves references so the returned value holds the final data; null means the theme does not
 * define the attribute.
 */
fun resolveThemeAttribute(context: Context, attr: Int): TypedValue? {
    val value = TypedValue()
    if (context.theme.resolveAttribute(attr, value, true)) {
        return value
    }
    return null
}

/**
 * Below the version threshold the whole table is created with every column; at or above it only
 * the columns added since oldVersion are appended.
 */
fun getAggregateDataUsageStatements(newVersion: Int, oldVersion: Int, table: String): List<String> {
    if (oldVersion < 3012000) {
        val statement = "CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            buildColumnDefinitions(AggregateDataUsageDbDef.SaveableField.values()) + " )"
        val statements = ArrayList<String>()
        statements.add(statement)
        return statements
    }
    return getAddColumnStatements(newVersion, oldVersion, table, AggregateDataUsageDbDef.SaveableField.values())
}

/**
 * Only a value typed as a boolean counts; a missing attribute or one of any other type gives the
 * default.
 */
fun resolveBoolean(context: Context, attr: Int, defaultValue: Boolean): Boolean {
    val value = resolveThemeAttribute(context, attr)
    return if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
        value.data != 0
    } else {
        defaultValue
    }
}

fun getSemiVariableUpgradeStatements(newVersion: Int, oldVersion: Int, table: String): List<String> {
    return getAddColumnStatements(newVersion, oldVersion, table, SemiVariable.SaveableField.values())
}

/**
 * Returns the raw data of the resolved attribute; an unset attribute throws
 * IllegalArgumentException naming the component and the attribute's resource name.
 */
fun resolveOrThrow(context: Context, attr: Int, componentName: String): Int {
    val value = resolveThemeAttribute(context, attr)
        ?: throw IllegalArgumentException(
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                componentName,
                context.resources.getResourceName(attr),
            )
        )
    return value.data
}

// Schedules the job only if no pending job carries matching transient extras.
fun scheduleJobIfNotPending(info: JobInfo, scheduler: JobScheduler, comparator: BundleComparator) {
    // Only jobs that getRaltatiaPendingJobs returns are compared, so jobs outside the package it
    // filters on never block scheduling.
    val transientExtras = info.transientExtras
    val pendingJobs = getRaltatiaPendingJobs(scheduler)
    var alreadyPending = false
    try {
        for (pendingJob in pendingJobs) {
            if (comparator.isSameJob(pendingJob.transientExtras, transientExtras)) {
                alreadyPending = true
                break
            }
        }
    } catch (e: Exception) {
        // A failure while comparing resets routine job recovery and asks the routine service to
        // recover, and then, unless a match was already found, scheduling still goes ahead.
        RoutineJobs.Recovery.INSTANCE.reset()
        RoutineService.recoverFromError()
    }
    if (!alreadyPending) {
        try {
            // Scheduling errors are swallowed, so the caller cannot tell whether the job was
            // accepted.
            scheduler.schedule(info)
        } catch (e: Exception) {
        }
    }
}

/**
 * Maps into the older NetworkTypeUtils enum; getCurrentGeneration keeps the same mapping for the
 * current enum, so a change here usually belongs there too.
 */
fun getGeneration(networkType: Int): NetworkTypeUtils.Generation {
    // IWLAN maps to IWLAN. GSM, TD_SCDMA and any code above IWLAN fall through to UNKNOWN.
    if (networkType != NETWORK_TYPE_IWLAN) {
        return when (networkType) {
            NETWORK_TYPE_UNKNOWN -> NetworkTypeUtils.Generation.UNKNOWN
            NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT,
            NETWORK_TYPE_IDEN -> NetworkTypeUtils.Generation.TWO_G
            NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA,
            NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B,
            NETWORK_TYPE_EHRPD -> NetworkTypeUtils.Generation.THREE_G
            NETWORK_TYPE_LTE -> NetworkTypeUtils.Generation.FOUR_G
            NETWORK_TYPE_HSPAP -> NetworkTypeUtils.Generation.THREE_POINT5_G
            else -> NetworkTypeUtils.Generation.UNKNOWN
        }
    }
    return NetworkTypeUtils.Generation.IWLAN
}

/**
 * Same code-to-generation table as getGeneration, returning the current NetworkTypeUtils enum
 * instead.
 */
fun getCurrentGeneration(networkType: Int): CurrentNetworkTypeUtils.Generation {
    if (networkType != NETWORK_TYPE_IWLAN) {
        return when (networkType) {
            NETWORK_TYPE_UNKNOWN -> CurrentNetworkTypeUtils.Generation.UNKNOWN
            NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT,
            NETWORK_TYPE_IDEN -> CurrentNetworkTypeUtils.Generation.TWO_G
            NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA,
            NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B,
            NETWORK_TYPE_EHRPD -> CurrentNetworkTypeUtils.Generation.THREE_G
            NETWORK_TYPE_LTE -> CurrentNetworkTypeUtils.Generation.FOUR_G
            NETWORK_TYPE_HSPAP -> CurrentNetworkTypeUtils.Generation.THREE_POINT5_G
            else -> CurrentNetworkTypeUtils.Generation.UNKNOWN
        }
    }
    return CurrentNetworkTypeUtils.Generation.IWLAN
}

fun getLatencyGeneration(networkType: Int): NetworkTypeUtils.LatencyGeneration {
    // Unlike getGeneration, EDGE gets its own TWO_G_P, and HSPAP joins THREE_G_P instead of a 3.5G
    // bucket.
    return when (networkType) {
        NETWORK_TYPE_UNKNOWN -> NetworkTypeUtils.LatencyGeneration.UNKNOWN
        NETWORK_TYPE_GPRS, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT,
        NETWORK_TYPE_IDEN -> NetworkTypeUtils.LatencyGeneration.TWO_G
        NETWORK_TYPE_EDGE -> NetworkTypeUtils.LatencyGeneration.TWO_G_P
        NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0,
        NETWORK_TYPE_EVDO_A -> NetworkTypeUtils.LatencyGeneration.THREE_G
        NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B,
        NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP -> NetworkTypeUtils.LatencyGeneration.THREE_G_P
        NETWORK_TYPE_LTE -> NetworkTypeUtils.LatencyGeneration.FOUR_G
        else -> NetworkTypeUtils.LatencyGeneration.UNKNOWN
    }
}

/**
 * Same as pauseThread: after an interruption the interrupt flag is set again rather than lost.
 */
fun sleepQuietly(milliseconds: Long) {
    try {
        Thread.sleep(milliseconds)
    } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
    }
}

/**
 * Same table as getLatencyGeneration but for the current enum; the two should change together.
 */
fun getCurrentLatencyGeneration(networkType: Int): CurrentNetworkTypeUtils.LatencyGeneration {
    return when (networkType) {
        NETWORK_TYPE_UNKNOWN -> CurrentNetworkTypeUtils.LatencyGeneration.UNKNOWN
        NETWORK_TYPE_GPRS, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT,
        NETWORK_TYPE_IDEN -> CurrentNetworkTypeUtils.LatencyGeneration.TWO_G
        NETWORK_TYPE_EDGE -> CurrentNetworkTypeUtils.LatencyGeneration.TWO_G_P
        NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0,
        NETWORK_TYPE_EVDO_A -> CurrentNetworkTypeUtils.LatencyGeneration.THREE_G
        NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B,
        NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP -> CurrentNetworkTypeUtils.LatencyGeneration.THREE_G_P
        NETWORK_TYPE_LTE -> CurrentNetworkTypeUtils.LatencyGeneration.FOUR_G
        else -> CurrentNetworkTypeUtils.LatencyGeneration.UNKNOWN
    }
}

@SuppressLint("NewApi")
fun Context.scheduleRemoteConfigRetry(retryMethod: Int) {
    // Nothing is scheduled once the SDK is stopped.
    if (SdkStatus.isSdkStopped()) {
        return
    }
    // The version gate must exist, otherwise this throws NullPointerException before choosing a
    // retry path.
    SdkVersionGate.getInstance() ?: throw NullPointerException()
    // From API 26 the retry goes through the job service, below that through the background
    // service.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        RemoteConfigRetryJobService.scheduleRetry(this, retryMethod)
    } else {
        RemoteConfigRetryBackgroundService.startRetry(this, retryMethod)
    }
}

/**
 * Removes at most two leading dashes: "--x" and "-x" both become "x", "---x" becomes "-x", and
 * null stays null.
 */
fun stripLeadingDashes(value: String?): String? {
    if (value == null) {
        return null
    }
    if (value.startsWith("--")) {
        return value.substring(2, value.length)
    }
    return if (value.startsWith("-")) value.substring(1, value.length) else value
}

/**
 * Codes not listed fall back to their decimal text, e.g. 99 gives "99".
 */
fun getNetworkTypeName(networkType: Int): String {
    return when (networkType) {
        NETWORK_TYPE_UNKNOWN -> "unknown"
        NETWORK_TYPE_GPRS -> "GPRS"
        NETWORK_TYPE_EDGE -> "EDGE"
        NETWORK_TYPE_UMTS -> "UMTS"
        NETWORK_TYPE_CDMA -> "CDMA"
        NETWORK_TYPE_EVDO_0 -> "EVDO 0"
        NETWORK_TYPE_EVDO_A -> "EVDO A"
        NETWORK_TYPE_1xRTT -> "1xRTT"
        NETWORK_TYPE_HSDPA -> "HSDPA"
        NETWORK_TYPE_HSUPA -> "HSUPA"
        NETWORK_TYPE_HSPA -> "HSPA"
        NETWORK_TYPE_IDEN -> "iDEN"
        NETWORK_TYPE_EVDO_B -> "EVDO B"
        NETWORK_TYPE_LTE -> "LTE"
        NETWORK_TYPE_EHRPD -> "eHRPD"
        NETWORK_TYPE_HSPAP -> "HSPAP"
        NETWORK_TYPE_GSM -> "GSM"
        NETWORK_TYPE_TD_SCDMA -> "TD SCDMA"
        NETWORK_TYPE_IWLAN -> "IWLAN"
        else -> "" + networkType
    }
}

/**
 * Keeps only non-null pending jobs whose service class name contains the package string checked
 * below; a null scheduler gives an empty list, and an exception while iterating returns whatever
 * was collected before it.
 */
fun getRaltatiaPendingJobs(scheduler: JobScheduler?): List<JobInfo> {
    val jobs = ArrayList<JobInfo>()
    if (scheduler != null) {
        try {
            for (info in scheduler.allPendingJobs) {
                if (info != null && info.service.className.contains("com.raltatia.datacollection")) {
                    jobs.add(info)
                }
            }
        } catch (e: Exception) {
        }
    }
    return jobs
}

/**
 * Reads each element with getString in index order, so the list has the same length as the array;
 * getString's own exceptions are passed on.
 */
@Throws(JSONException::class)
fun JSONArray.toStringList(): List<String> {
    val list = ArrayList<String>()
    for (index in 0 until length()) {
        list.add(getString(index))
    }
    return list
}

/**
 * Groups radio technologies by the kind of signal strength reading they use rather than by
 * generation.
 */
fun getStrengthType(networkType: Int): CurrentNetworkTypeUtils.StrengthType {
    // Unlisted codes, including GSM, TD_SCDMA and IWLAN, give UNKNOWN.
    return when (networkType) {
        NETWORK_TYPE_UNKNOWN -> CurrentNetworkTypeUtils.StrengthType.UNKNOWN
        NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE,
        NETWORK_TYPE_IDEN -> CurrentNetworkTypeUtils.StrengthType.GSM
        NETWORK_TYPE_UMTS, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA,
        NETWORK_TYPE_HSPAP -> CurrentNetworkTypeUtils.StrengthType.WCDMA
        NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT -> CurrentNetworkTypeUtils.StrengthType.CDMA
        NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_EVDO_B,
        NETWORK_TYPE_EHRPD -> CurrentNetworkTypeUtils.StrengthType.EVDO
        NETWORK_TYPE_LTE -> CurrentNetworkTypeUtils.StrengthType.LTE
        else -> CurrentNetworkTypeUtils.StrengthType.UNKNOWN
    }
}

fun getRelativeTimeString(time: Long): String {
    // Minimum resolution is one minute. Times more than a week away are shown as a plain date
    // instead of a relative one.
    return DateUtils.getRelativeDateTimeString(
        Application.getAppContext(), time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
    ).toString()
}

/**
 * Looked up by ID on each call rather than cached.
 */
fun utcTimeZone(): TimeZone {
    return TimeZone.getTimeZone("UTC")
}

/**
 * Registers a Koin definition in the set, relying on BeanDefinition equality to detect a clash.
 */
fun HashSet<BeanDefinition<*>>.addDefinition(bean: BeanDefinition<*>) {
    val added = add(bean)
    // HashSet.add keeps the existing equal element and ignores the new one. When bean.options.override is set,
    // the old entry is removed and the new one added in its place. Otherwise a duplicate throws.
    if (!added && !bean.options.override) {
        throw DefinitionOverrideException(
            "Definition '" + bean + "' try to override existing definition. Please use override option to fix it"
        )
    }
    if (!added && bean.options.override) {
        remove(bean)
        add(bean)
    }
}

/**
 * Midnight UTC of the current UTC day, taken from the device clock.
 */
fun todayUtc(): Calendar {
    return truncateToUtcDay(Calendar.getInstance())
}

/**
 * Any lookup failure, not just a missing binding, is reported as MissingAndroidContextException.
 */
fun Scope.androidApplication(): android.app.Application {
    try {
        return get(android.app.Application::class, null, null)
    } catch (e: Exception) {
        throw MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
    }
}

/**
 * A cleared UTC calendar, so its time is the epoch until the caller sets fields or millis.
 */
fun newUtcCalendar(): Calendar {
    return copyToUtc(null)
}

/**
 * Same as androidApplication but resolves a plain Context; any failure becomes
 * MissingAndroidContextException.
 */
fun Scope.androidContext(): Context {
    try {
        return get(Context::class, null, null)
    } catch (e: Exception) {
        throw MissingAndroidContextException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
    }
}

/**
 * Keeps the same instant and only changes the zone used for field values, so the UTC calendar's
 * fields may differ from the input's local fields; null gives a cleared calendar.
 */
fun copyToUtc(calendar: Calendar?): Calendar {
    val instance = Calendar.getInstance(utcTimeZone())
    if (calendar == null) {
        instance.clear()
    } else {
        instance.timeInMillis = calendar.timeInMillis
    }
    return instance
}

fun buildSingleThreadExecutorService(name: String): ExecutorService {
    val threadCount = AtomicLong(1L)
    // Threads are daemons named from the name and a count: name1, name2, ...
    val threadFactory = ThreadFactory { runnable ->
        Thread(runnable, name + threadCount.getAndIncrement()).apply { isDaemon = true }
    }
    // With one thread and an unbounded queue, tasks are rejected, and then silently dropped by
    // this policy, only once the service is shut down.
    val policy = ThreadPoolExecutor.DiscardPolicy()
    // The unconfigurable wrapper keeps callers from casting back to ThreadPoolExecutor and
    // changing the pool size.
    val service = Executors.unconfigurableExecutorService(
        ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(), threadFactory, policy)
    )
    // At exit the service is shut down and given up to 2 s to finish before what still runs is
    // stopped.
    val shutdownHook = Runnable {
        try {
            service.shutdown()
            if (!service.awaitTermination(2L, TimeUnit.SECONDS)) {
                service.shutdownNow()
            }
        } catch (e: InterruptedException) {
            service.shutdownNow()
            Thread.currentThread().interrupt()
        }
    }
    // Each call registers its own shutdown hook, so every executor built here is drained at JVM
    // exit.
    Runtime.getRuntime()
        .addShutdownHook(Thread(shutdownHook, "Crashlytics Shutdown Hook for " + name))
    return service
}

/**
 * Method 1 compares wall-clock times; any other value uses elapsed realtime, which clock changes
 * do not affect. For example now 10000 and location 4000 give an age of 6000 ms.
 */
fun calculateLocationAge(location: DeviceLocation, locationAgeMethod: Int): Long {
    val now: Long
    val locationTime: Long
    if (locationAgeMethod == 1) {
        now = System.currentTimeMillis()
        locationTime = location.timeMillis
    } else {
        now = SystemClock.elapsedRealtime()
        locationTime = location.elapsedRealtimeMillis
    }
    return now - locationTime
}

/**
 * Truncates a millisecond instant to 00:00 UTC of its UTC day and returns that as millis.
 */
fun toUtcDayMillis(time: Long): Long {
    val calendar = newUtcCalendar()
    calendar.timeInMillis = time
    return truncateToUtcDay(calendar).timeInMillis
}

/**
 * Builds the lookup key from the class's full name, adding "::" and the qualifier value when there
 * is one, e.g. "a.B::main", or just "a.B" without a qualifier.
 */
fun indexKey(clazz: KClass<*>, qualifier: Qualifier?): String {
    return if (qualifier?.value != null) {
        clazz.getFullName() + "::" + qualifier.value
    } else {
        clazz.getFullName()
    }
}

/**
 * Only IOException from close is swallowed; runtime exceptions still propagate, and null is
 * ignored.
 */
fun closeQuietly(closeable: Closeable?) {
    if (closeable != null) {
        try {
            closeable.close()
        } catch (e: IOException) {
        }
    }
}

/**
 * A null location is never recent; the age must be strictly below the limit, so an age equal to it
 * counts as stale.
 */
fun isRecentLocation(location: DeviceLocation?, locationAgeMethod: Int, ageLimitMs: Long): Boolean {
    return location != null && calculateLocationAge(location, locationAgeMethod) < ageLimitMs
}

/**
 * Behaves exactly like closeQuietly.
 */
fun closeSilently(closeable: Closeable?) {
    if (closeable != null) {
        try {
            closeable.close()
        } catch (e: IOException) {
        }
    }
}

/**
 * An empty list counts as unavailable; otherwise it is true only when every entry is non-null.
 */
fun areAllTelephonyManagersAvailable(managers: List<TelephonyManager?>): Boolean {
    if (managers.isEmpty()) {
        return false
    }
    for (manager in managers) {
        if (manager == null) {
            return false
        }
    }
    return true
}

/**
 * The factory always returns the same LibraryVersion built here, with no dependencies declared.
 */
fun createLibraryVersionComponent(name: String, version: String): Component<*> {
    val libraryVersion = LibraryVersion.create(name, version)
    val builder = Component.builder(LibraryVersion::class.java)
    builder.type = 1
    builder.factory { libraryVersion }
    return builder.build()
}

fun libraryVersionFromContainer(
    name: String,
    extractor: LibraryVersionComponent.VersionExtractor<Context>,
    container: ComponentContainer,
): LibraryVersion {
    // The Context is fetched from the container each time the factory runs, and the extractor
    // turns it into the version text.
    val version = extractor.extract(container.get(Context::class.java))
    return LibraryVersion.create(name, version)
}

/**
 * Euclidean distance between the two points; hypot avoids the overflow a plain sum of squares
 * could hit.
 */
fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
}

fun describePendingJobs(scheduler: JobScheduler?) {
    val pendingJobs = getRaltatiaPendingJobs(scheduler)
    val builder = StringBuilder("PendingJobs: [")
    builder.append(pendingJobs.size)
    builder.append("]  {")
    for (info in pendingJobs) {
        builder.append(info.id)
        builder.append(", ")
        builder.append(info.service.className)
        builder.append(", ")
    }
    builder.append("}").toString()
}

/**
 * Converts using the display density, e.g. 16 dp at density 2.0 gives 32.0 px.
 */
fun dpToPx(context: Context, dp: Int): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
}

/**
 * Renders keys and values as {a:1,b:{c:x}}, recursing into nested Bundles; key order follows the
 * bundle's keySet and is not sorted.
 */
fun Bundle.logToString(): String {
    val builder = StringBuilder("{")
    var first = true
    for (key in keySet()) {
        if (!first) {
            builder.append(',')
        } else {
            first = false
        }
        val value = get(key)
        if (value is Bundle) {
            builder.append(key)
            builder.append(':')
            builder.append(value.logToString())
            continue
        }
        builder.append(key)
        builder.append(':')
        builder.append(value)
    }
    return builder.append('}').toString()
}

fun logException(tag: String, e: Exception) {
    e.printStackTrace()
}

@OptIn(ExperimentalTime::class)
fun measureMillis(code: () -> Unit): Double {
    val mark = TimeSource.Monotonic.markNow()
    code()
    return mark.elapsedNow().toDouble(DurationUnit.MILLISECONDS)
}

@SuppressLint("NewApi")
fun elapsedRealtimeNanos(): Long {
    // Requires the version gate instance, then on API 17 and above uses the nanosecond clock;
    // below that it scales milliseconds, e.g. 1500 ms becomes 1500000000 ns with only millisecond
    // resolution.
    SdkVersionGate.getInstance() ?: throw NullPointerException()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        return SystemClock.elapsedRealtimeNanos()
    }
    return TimeUnit.NANOSECONDS.convert(SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS)
}

/**
 * Creates the Koin module with the given flags and applies the declaration lambda to it before
 * returning it.
 */
fun module(
    createdAtStart: Boolean = false,
    override: Boolean = false,
    moduleDeclaration: (Module) -> Unit,
): Module {
    val module = Module(createdAtStart, override)
    moduleDeclaration(module)
    return module
}

@SuppressLint("NewApi")
fun elapsedRealtimeNanosCompat(): Long {
    // Identical to elapsedRealtimeNanos, including the version gate check and the millisecond
    // fallback below API 17.
    SdkVersionGate.getInstance() ?: throw NullPointerException()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        return SystemClock.elapsedRealtimeNanos()
    }
    return TimeUnit.NANOSECONDS.convert(SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS)
}

/**
 * Delegates directly to the scheduler with the flag, which defaults to false.
 */
fun runTask(scheduler: TaskScheduler, task: ScheduledTask, flag: Boolean = false) {
    scheduler.schedule(task, flag)
}

/**
 * Maps the listed integer codes to PorterDuff modes; every other value, including unknown ones,
 * returns the supplied default, which may be null.
 */
fun parseTintMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? {
    return when (value) {
        3 -> PorterDuff.Mode.SRC_OVER
        5 -> PorterDuff.Mode.SRC_IN
        9 -> PorterDuff.Mode.SRC_ATOP
        14 -> PorterDuff.Mode.MULTIPLY
        15 -> PorterDuff.Mode.SCREEN
        16 -> PorterDuff.Mode.ADD
        else -> defaultMode
    }
}

/**
 * Declares Context as a required dependency so the container supplies it before the factory builds
 * the version through libraryVersionFromContainer.
 */
fun createLibraryVersionFromContextComponent(name: String, extractor: LibraryVersionComponent.VersionExtractor<Context>): Component<*> {
    val builder = Component.builder(LibraryVersion::class.java)
    builder.type = 1
    builder.add(Dependency.required(Context::class.java))
    builder.factory { container -> libraryVersionFromContainer(name, extractor, container) }
    return builder.build()
}

/**
 * Only exact upper-case "GET" and "HEAD" are excluded, so a lower-case "get" returns true.
 */
fun permitsRequestBody(method: String): Boolean {
    return method != "GET" && method != "HEAD"
}

/**
 * Delegates to the repository; both lists default to empty.
 */
fun queryData(
    repository: DataRepository,
    query: DataQuery,
    list: List<Any?> = emptyList(),
    list1: List<Any?> = emptyList(),
): List<*> {
    return repository.query(query, list, list1)
}

/**
 * Any exception while formatting yields the fixed text "null JobInfo " instead of propagating.
 */
fun describeJobInfo(info: JobInfo): String {
    return try {
        "JobInfo [\n    Id: " + info.id + "\n" + describeBundle(info.transientExtras) + "\n    Component: [" +
            info.service + "]\n]"
    } catch (e: Exception) {
        "null JobInfo "
    }
}

/**
 * Compares against boxed classes, so String gives TEXT, Integer, Time and Long give INTEGER,
 * Double and Float give REAL, and Boolean gives NUMERIC; a primitive class such as int matches
 * none of these and falls through to TEXT like any other type.
 */
fun getSqlType(type: Class<*>): String {
    if (type == String::class.java) {
        return CommonDbUtils.SqlType.TEXT.name
    }
    if (type == Int::class.javaObjectType) {
        return CommonDbUtils.SqlType.INTEGER.name
    }
    if (type == Time::class.java) {
        return CommonDbUtils.SqlType.INTEGER.name
    }
    if (type == Long::class.javaObjectType) {
        return CommonDbUtils.SqlType.INTEGER.name
    }
    if (type == Double::class.javaObjectType) {
        return CommonDbUtils.SqlType.REAL.name
    }
    if (type == Float::class.javaObjectType) {
        return CommonDbUtils.SqlType.REAL.name
    }
    if (type == Boolean::class.javaObjectType) {
        return CommonDbUtils.SqlType.NUMERIC.name
    }
    return CommonDbUtils.SqlType.TEXT.name
}

/**
 * A null argument or a formatting exception both give the fixed text "null JobParameters ".
 */
fun describeJobParameters(parameters: JobParameters?): String {
    if (parameters != null) {
        return try {
            " JobParameters [ \nId: " + parameters.jobId + describeBundle(parameters.transientExtras)
        } catch (e: Exception) {
            "null JobParameters "
        }
    }
    return "null JobParameters "
}

/**
 * Null only for a missing key; a present key that is not a boolean yields optBoolean's default of
 * false.
 */
fun JSONObject.getBooleanIfKeyPresent(key: String): Boolean? =
    if (has(key)) {
        optBoolean(key)
    } else {
        null
    }

/**
 * Null intents and formatting failures both give "null Intent "; otherwise it shows the action and
 * its extras.
 */
fun describeIntent(intent: Intent?): String {
    if (intent != null) {
        return try {
            " Intent [{action: " + intent.action + "}, {" + describeBundle(intent.extras) + "}]"
        } catch (e: Exception) {
            "null Intent "
        }
    }
    return "null Intent "
}

/**
 * Builds the Bundle that handleRoutineAction reads back using the same keys; only non-null parts
 * are written.
 */
fun createRoutineBundle(action: RoutineAction): Bundle {
    val bundle = Bundle(5)
    bundle.putString("extras_action_name", action.actionName)
    val routine = action.routine
    if (routine != null) {
        bundle.putSerializable("extras_routine", routine)
    }
    val event = action.event
    if (event != null) {
        bundle.putSerializable("extras_event", event)
    }
    val routineNames = action.routineNames
    if (routineNames != null) {
        // putStringArrayList needs an ArrayList, so the names are copied into one.
        bundle.putStringArrayList("extras_routine_name", ArrayList(routineNames))
    }
    val sdkMethod = action.sdkMethod
    // -10 means no SDK method, so the key is omitted, and a reader calling getInt then gets 0.
    if (sdkMethod != -10) {
        bundle.putInt("extras_sdk_method", sdkMethod)
    }
    return bundle
}

/**
 * Lists every key and value on one line; a null bundle or a formatting exception gives "null
 * PersistableBundle ".
 */
fun describeBundle(bundle: Bundle?): String {
    if (bundle != null) {
        return try {
            val builder = StringBuilder("    Bundle extras: ")
            for (key in bundle.keySet()) {
                builder.append(" {")
                builder.append(key)
                builder.append(':')
                builder.append(bundle.get(key))
                builder.append("} ")
            }
            builder.toString()
        } catch (e: Exception) {
            "null PersistableBundle "
        }
    }
    return "null PersistableBundle "
}

/**
 * Builds the client once with 20 s connect and read timeouts and connection retries disabled;
 * later calls return the cached instance.
 */
fun getHttpClient(): OkHttpClient {
    if (httpClient == null) {
        val baseClient = OkHttpClient()
        httpClient = baseClient
        val builder = baseClient.newBuilder()
        builder.connectTimeout(20L, TimeUnit.SECONDS)
        builder.readTimeout(20L, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(false)
        httpClient = builder.build()
    }
    return httpClient!!
}

/**
 * A new RoutineManager is created per call, and the action name picks the task; an empty or
 * unknown name does nothing.
 */
fun handleRoutineAction(bundle: Bundle, routineManagerInterface: RoutineManagerInterface) {
    val manager = RoutineManager(RoutineExecutors.getDefault(), routineManagerInterface)
    // Reads the keys that createRoutineBundle writes.
    val actionName = bundle.getString("extras_action_name")
    if (!TextUtils.isEmpty(actionName)) {
        when (actionName) {
            "ACTION_DELETE_ALL" ->
                manager.taskRunner.run(RoutineManager.DeleteAllRoutinesTask(manager, appContext))
            "ACTION_ADD_ROUTINE" -> {
                val routine = bundle.getSerializable("extras_routine") as Routine?
                manager.taskRunner.run(RoutineManager.AddRoutineTask(manager, appContext, routine))
            }
            "ACTION_DELETE_ROUTINE" -> {
                val routineNames = bundle.getStringArrayList("extras_routine_name")
                manager.taskRunner.run(RoutineManager.DeleteRoutinesTask(manager, appContext, routineNames))
            }
            "ACTION_NEW_EVENT" -> {
                val routineNames = bundle.getStringArrayList("extras_routine_name")
                // A missing event or a device boot event is handled as a base-routine refresh.
                var event = bundle.getSerializable("extras_event") as ScheduleManager.Event?
                if (event == null) {
                    event = ScheduleManager.Event.REFRESH_BASE_ROUTINES
                } else if (event == ScheduleManager.Event.DEVICE_BOOT) {
                    event = ScheduleManager.Event.REFRESH_BASE_ROUTINES
                }
                // This action needs routine names in the bundle; without them the !! throws
                // NullPointerException.
                for (routineName in routineNames!!) {
                    manager.onEvent(event, routineName)
                }
            }
            "ACTION_CANCEL_ALL_ALARMS" ->
                manager.taskRunner.run(RoutineManager.CancelAllAlarmsTask(manager, appContext))
            "ACTION_CANCEL_ALL_JOBS" ->
                manager.taskRunner.run(RoutineManager.CancelAllJobsTask(manager, appContext))
            "ACTION_INIT_SDK" ->
                manager.initialiseSdk(bundle.getInt("extras_sdk_method"))
            "ACTION_REFRESH_SDK_AFTER_UPDATE" -> {
                // Needs appContext to be set, otherwise the !! throws.
                val context = appContext!!
                // The stored config download time is reset to 0 before the update routine runs and
                // base routines are refreshed.
                context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit().putLong("config_download_time", 0L).apply()
                manager.taskRunner.run(RoutineManager.RoutineNameTask(manager, context, "ui_update_routine"))
                manager.onEvent(ScheduleManager.Event.REFRESH_BASE_ROUTINES, null)
                // The SDK is initialised again only when data collection is enabled in
                // preferences, with the stored runSpeed or -1 when none is stored.
                if (context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).getBoolean("pref_data_collection_enabled", false)) {
                    manager.initialiseSdk(context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).getInt("runSpeed", -1))
                }
            }
            else -> {
            }
        }
    }
}

// Once the table grows past maxRows, deletes the oldest rows and vacuums the database.
fun trimTable(helper: DatabaseHelper?, table: String, maxRows: Long) {
    // A missing helper does nothing.
    if (helper == null) {
        return
    }
    val countQuery = "select count(*) from " + table
    var rowCount = 0L
    try {
        // A failed count leaves rowCount at 0, so nothing is deleted.
        rowCount = helper.getDatabase().compileStatement(countQuery).simpleQueryForLong()
    } catch (e: Exception) {
    }
    if (rowCount > maxRows) {
        // Division binds first, so this is rowCount minus half of maxRows; for example 1200 rows
        // with maxRows 1000 gives 700, and rows with an _id below the 701st-lowest _id are
        // deleted, leaving the newest 500.
        val rowsToDelete = rowCount - maxRows / 2L
        val deleteQuery = "delete from " + table + " where _id < (select _id from " + table +
            " order by _id asc limit " + rowsToDelete + ", 1)"
        val database: SQLiteDatabase = helper.getDatabase()
        try {
            database.execSQL(deleteQuery)
        } catch (e: Exception) {
        }
        val vacuumDatabase: SQLiteDatabase = helper.getDatabase()
        try {
            // Vacuum rebuilds the database file so the space freed by the delete is returned;
            // failures of either statement are swallowed.
            vacuumDatabase.execSQL("vacuum;")
        } catch (e: Exception) {
        }
    }
}

/**
 * Writes the value under the matching ContentValues type and returns the same values for chaining;
 * null becomes an empty string rather than SQL NULL, and other types are stored as their toString
 * text.
 */
fun putValue(values: ContentValues, key: String, value: Any?): ContentValues {
    when (value) {
        null -> values.put(key, "")
        is Double -> values.put(key, value)
        is String -> values.put(key, value)
        is Float -> values.put(key, value)
        is Boolean -> values.put(key, value)
        is Int -> values.put(key, value)
        is Long -> values.put(key, value)
        else -> values.put(key, "" + value)
    }
    return values
}

/**
 * Linear interpolation: fraction 0 gives start, 1 gives end, and 0.25 between 10 and 20 gives
 * 12.5; fractions outside 0 to 1 extrapolate.
 */
fun lerp(start: Float, end: Float, fraction: Float): Float {
    return fraction * end + (1.0f - fraction) * start
}

fun getStatusCodeCategory(statusCode: Int): Int {
    if (statusCode >= 200 && statusCode <= 299) {
        return 0
    }
    if (statusCode >= 300 && statusCode <= 399) {
        return 1
    }
    if (statusCode >= 400 && statusCode <= 499) {
        return 0
    }
    return 1
}
