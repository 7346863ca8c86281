/*
 * Takes a one-time snapshot of the device's telephony state when constructed and exposes it as
 * named, typed columns for storage. The constructor reads the TelephonyManager, then settings,
 * then the legacy CellLocation. Each read is gated by a feature flag or an API level check, and
 * the results go into public fields. The per-technology signal and identity fields guarded by
 * hasCsCdma, hasGsm, hasLte and hasWcdma are not filled here and can be assigned afterwards.
 * getFieldValue maps each SaveableField constant to one field and returns null for a technology
 * whose flag is false. fillContentValues walks the constants in declaration order to write
 * name-to-value pairs into a ContentValues row.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.raltatia.sdk.current.common.schedules.ScheduleManagerEvents;

import internal.collection.app.config.FeatureFlags;
import internal.collection.core.common.base.SdkVersionGate;
import internal.collection.core.common.base.field.ResultField;
import internal.collection.core.common.base.measurement.result.SaveableResult;
import internal.collection.core.common.base.telephony.TelephonyResolver;
import app.sdk.util.SdkUtils;

public class CellInfoMeasurementResult implements SaveableResult {
    /**
     * CDMA base station values, filled only when the cell location is a CdmaCellLocation;
     * getFieldValue reports them only while isCdma is true.
     */
    public int cdmaBsid;
    public int cdmaLat;
    public int cdmaLng;
    public int cdmaNetId;
    public int cdmaSysId;

    /**
     * CDMA and EVDO signal values; this class never assigns them, so they stay 0 and read as null
     * until a caller sets them and also sets hasCsCdma.
     */
    public int csCdmaAsu;
    public int csCdmaDbm;
    public int csCdmaEcio;
    public int csCdmaLevel;
    public int csEvdoDbm;
    public int csEvdoEcio;
    public int csEvdoLevel;
    public int csEvdoSnr;

    /**
     * GSM signal values, reported only while hasGsm is true, which the constructor leaves false.
     */
    public int csGsmAsu;
    public int csGsmDbm;
    public int csGsmLevel;

    /**
     * LTE signal values, reported only while hasLte is true, which the constructor leaves false.
     */
    public int csLteAsu;
    public int csLteDbm;
    public int csLteLevel;
    public int csLteTimingAdvance;

    /**
     * WCDMA signal values, reported only while hasWcdma is true, which the constructor leaves
     * false.
     */
    public int csWcdmaAsu;
    public int csWcdmaDbm;
    public int csWcdmaLevel;

    /**
     * These flags select which groups getFieldValue reports. isCdma and isGsm are set by the
     * constructor from the cell location type. The others stay false unless assigned after
     * construction.
     */
    public boolean ciPopulated;
    /**
     * Boxed so that null can mean the setting was not read, because there was no app context or
     * the API gate failed, as distinct from false.
     */
    public Boolean mobileDataEnabled;
    public boolean isCdma;
    public boolean hasCsCdma;
    public boolean isGsm;
    public boolean hasGsm;
    public boolean hasLte;
    public boolean hasWcdma;
    public boolean isNetworkRoaming;

    public int callState;
    public int dataActivity;
    public int dataState;
    /**
     * Null when no app context is available or the settings key is missing.
     */
    public Integer preferredNetworkMode;
    public int networkTypeInt;
    /**
     * Starts at 0 and is replaced only when both the feature flag and the API gate pass, so 0
     * covers both an unread value and a platform value of 0.
     */
    public Integer voiceNetworkTypeInt = 0;
    public int gsmCid;
    public int gsmLac;
    public int gsmMcc;
    public int gsmMnc;
    /**
     * These boxed values are returned as they are, with no technology flag check, so they read as
     * null until assigned.
     */
    public Integer gsmArfcn;
    public Integer gsmBsic;

    public String networkId, networkIdSim, networkName, networkNameSim;

    public Integer lteConnectionStatus;
    public Integer lteRssnr;
    public Integer lteRsrq;
    public int lteCi, lteMcc, lteMnc, lteTac, ltePci;
    public Integer lteEarfcn;

    public Integer wcdmaUarfcn;
    public int wcdmaCid, wcdmaLac, wcdmaMcc, wcdmaMnc, wcdmaPsc;

    /**
     * Starts empty; the constructor does not fill it.
     */
    public String cellsInfo = "";

    /**
     * Stays null when the manager is null, the feature flag denies access or the read throws
     * SecurityException; in each of those cases neither CDMA nor GSM fields are filled.
     */
    public CellLocation cellLocation = null;
    public TelephonyManager telephonyManager;

    public Integer activeModemCount = null; // API 30+
    public Integer supportedModemCount = null; // API 30+

    // API 28+
    public int simCarrierId = -1;
    /**
     * Like simCarrierId, keeps its default when the API gate fails; the name also stays empty when
     * the platform returns null.
     */
    public String simCarrierName = "";
    // API 29+
    public int simSpecificCarrierId = -1;
    public String simSpecificCarrierName = "";

    /**
     * Reads everything once, in order: telephony values, then settings, then the split by cell
     * location type. A null telephonyManager skips the whole first block, so cellLocation stays
     * null and only the settings reads can run. SecurityException is caught only around
     * getCellLocation and getDataState, where it leaves the default. Exceptions from the other
     * telephony calls are not caught and reach the caller.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public CellInfoMeasurementResult(TelephonyManager telephonyManager, TelephonyResolver telephonyResolver) {
        FeatureFlags featureFlags = FeatureFlags.Holder.INSTANCE;
        if (telephonyManager != null) {
            this.telephonyManager = telephonyManager;

            // When the flag denies access, cellLocation remains null and the CDMA/GSM split at the
            // end fills nothing.
            if (featureFlags.canReadCellLocation()) {
                try {
                    this.cellLocation = telephonyManager.getCellLocation();
                } catch (SecurityException ignored) {
                }
            }

            // The network type comes from the resolver, not from the manager directly.
            this.networkTypeInt = telephonyResolver.resolveNetworkType(telephonyManager);

            if (featureFlags.canReadVoiceNetworkType()) {
                if (SdkVersionGate.getInstance().aboveApi23()) {
                    this.voiceNetworkTypeInt = this.telephonyManager.getVoiceNetworkType();
                }
            }

            this.callState = telephonyManager.getCallState();
            this.isNetworkRoaming = telephonyManager.isNetworkRoaming();

            // -1 is kept when getDataState throws SecurityException.
            int dataState = -1;
            try {
                dataState = telephonyManager.getDataState();
            } catch (SecurityException ignored) {
            }
            this.dataState = dataState;

            this.dataActivity = telephonyManager.getDataActivity();

            this.networkId = telephonyManager.getNetworkOperator();
            this.networkIdSim = telephonyManager.getSimOperator();

            this.networkName = telephonyManager.getNetworkOperatorName();
            this.networkNameSim = telephonyManager.getSimOperatorName();

            // Each higher API level adds newer identifiers. The null check keeps the empty
            // default, because String.valueOf on a null CharSequence would store the text "null".
            if (SdkVersionGate.getInstance().aboveApi27()) {
                simCarrierId = telephonyManager.getSimCarrierId();
                CharSequence simCarrierNameCS = telephonyManager.getSimCarrierIdName();
                if (simCarrierNameCS != null) {
                    simCarrierName = String.valueOf(simCarrierNameCS);
                }
            }

            if (SdkVersionGate.getInstance().aboveApi28()) {
                simSpecificCarrierId = telephonyManager.getSimSpecificCarrierId();
                CharSequence simSpecificCarrierNameCS = telephonyManager.getSimSpecificCarrierIdName();
                if (simSpecificCarrierNameCS != null) {
                    simSpecificCarrierName = String.valueOf(simSpecificCarrierNameCS);
                }
            }

            if (SdkVersionGate.getInstance().aboveApi29()) {
                activeModemCount = telephonyManager.getActiveModemCount();
                supportedModemCount = telephonyManager.getSupportedModemCount();
            }
        }

        // SdkUtils.appContext is a shared static; when it is null, preferredNetworkMode and
        // mobileDataEnabled both stay null.
        if (SdkUtils.appContext != null) {
            try {
                // Newer API levels read the key from Settings.Global and older ones from
                // Settings.Secure. A missing key throws SettingNotFoundException, which maps to
                // null.
                if (SdkVersionGate.getInstance().aboveApi16()) {
                    preferredNetworkMode = Settings.Global.getInt(SdkUtils.appContext.getContentResolver(), "preferred_network_mode");
                } else {
                    preferredNetworkMode = Settings.Secure.getInt(SdkUtils.appContext.getContentResolver(), "preferred_network_mode");
                }
            } catch (Settings.SettingNotFoundException e) {
                preferredNetworkMode = null;
            }

            if (SdkVersionGate.getInstance().aboveApi20()) {
                // With a default of 0, a missing key reads as false. Only a stored 1 gives true,
                // so a stored 2 would also give false.
                mobileDataEnabled = Settings.Global.getInt(SdkUtils.appContext.getContentResolver(), "mobile_data", 0) == 1;
            }
        }

        // instanceof is false for null, so a missing location sets neither isCdma nor isGsm, and
        // all their fields read as null. Only CID and LAC come from GsmCellLocation; gsmMcc and
        // gsmMnc are separate and guarded by hasGsm.
        if (cellLocation instanceof CdmaCellLocation) {
            isCdma = true;
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;

            cdmaBsid = cdmaCellLocation.getBaseStationId();
            cdmaLat = cdmaCellLocation.getBaseStationLatitude();
            cdmaLng = cdmaCellLocation.getBaseStationLongitude();
            cdmaNetId = cdmaCellLocation.getNetworkId();
            cdmaSysId = cdmaCellLocation.getSystemId();
        } else if (cellLocation instanceof GsmCellLocation) {
            isGsm = true;
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;

            gsmCid = gsmCellLocation.getCid();
            gsmLac = gsmCellLocation.getLac();
        }
    }

    /**
     * Reports a change only when the previous pair is known; -1 in either old value yields false.
     * Example: (310, 260) to (310, 410) gives true, (-1, 260) to anything gives false, and equal
     * pairs give false. The new values are not checked for -1, so (310, 260) to (-1, -1) counts as
     * a change.
     */
    public final boolean isCellChanged(int mcc, int mnc, int newMcc, int newMnc) {
        return (mcc != -1 && mnc != -1) &&
                (newMcc != mcc || newMnc != mnc);
    }

    /**
     * Reports ScheduleManagerEvents.EMPTY for every instance of this result type.
     */
    @Override
    public ScheduleManagerEvents getScheduleManagerEvent() {
        return ScheduleManagerEvents.EMPTY;
    }

    /**
     * Casts to SaveableField, so any other ResultField implementation throws ClassCastException.
     * Primitive fields are boxed on return, and guarded ones return null when their flag is false.
     * For example, CDMA_LAT gives null rather than 0 when the location was not CDMA.
     */
    public Object getFieldValue(ResultField resultField) {
        SaveableField field = (SaveableField) resultField;

        switch (field) {
            case CI_POPULATED:
                return ciPopulated;

            case CDMA_LAT:
                return isCdma ? cdmaLat : null;

            case CDMA_LNG:
                return isCdma ? cdmaLng : null;

            case CDMA_NET_ID:
                return isCdma ? cdmaNetId : null;

            case CDMA_SYS_ID:
                return isCdma ? cdmaSysId : null;

            case CDMA_BSID:
                return isCdma ? cdmaBsid : null;

            case CS_CDMA_ASU:
                return hasCsCdma ? csCdmaAsu : null;

            case CS_CDMA_DBM:
                return hasCsCdma ? csCdmaDbm : null;

            case CS_CDMA_ECIO:
                return hasCsCdma ? csCdmaEcio : null;

            case CS_CDMA_LEVEL:
                return hasCsCdma ? csCdmaLevel : null;

            case CS_EVDO_DBM:
                return hasCsCdma ? csEvdoDbm : null;

            case CS_EVDO_ECIO:
                return hasCsCdma ? csEvdoEcio : null;

            case CS_EVDO_LEVEL:
                return hasCsCdma ? csEvdoLevel : null;

            case CS_EVDO_SNR:
                return hasCsCdma ? csEvdoSnr : null;

            case GSM_CID:
                return isGsm ? gsmCid : null;

            case GSM_LAC:
                return isGsm ? gsmLac : null;

            case GSM_MCC:
                return hasGsm ? gsmMcc : null;

            case GSM_MNC:
                return hasGsm ? gsmMnc : null;

            // ARFCN and BSIC skip the hasGsm check and rely on being null while unset.
            case GSM_ARFCN:
                return gsmArfcn;

            case GSM_BSIC:
                return gsmBsic;

            case CS_GSM_ASU:
                return hasGsm ? csGsmAsu : null;

            case CS_GSM_DBM:
                return hasGsm ? csGsmDbm : null;

            case CS_GSM_LEVEL:
                return hasGsm ? csGsmLevel : null;

            case LTE_CI:
                return hasLte ? lteCi : null;

            case LTE_MCC:
                return hasLte ? lteMcc : null;

            case LTE_MNC:
                return hasLte ? lteMnc : null;

            case LTE_PCI:
                return hasLte ? ltePci : null;

            case LTE_TAC:
                return hasLte ? lteTac : null;

            case LTE_EARFCN:
                return lteEarfcn;

            case LTE_CI_CONNECTION_STATUS:
                return lteConnectionStatus;

            case CS_LTE_ASU:
                return hasLte ? csLteAsu : null;

            case CS_LTE_DBM:
                return hasLte ? csLteDbm : null;

            // RSRQ and RSSNR are boxed fields returned directly, unlike the other CS_LTE values,
            // which need hasLte.
            case CS_LTE_RSRQ:
                return lteRsrq;

            case CS_LTE_RSSNR:
                return lteRssnr;

            case CS_LTE_LEVEL:
                return hasLte ? csLteLevel : null;

            case CS_LTE_TIMING_ADVANCE:
                return hasLte ? csLteTimingAdvance : null;

            case WCDMA_CID:
                return hasWcdma ? wcdmaCid : null;

            case WCDMA_LAC:
                return hasWcdma ? wcdmaLac : null;

            case WCDMA_MCC:
                return hasWcdma ? wcdmaMcc : null;

            case WCDMA_MNC:
                return hasWcdma ? wcdmaMnc : null;

            case WCDMA_PSC:
                return hasWcdma ? wcdmaPsc : null;

            case WCDMA_UARFCN:
                return wcdmaUarfcn;

            case CS_WCDMA_ASU:
                return hasWcdma ? csWcdmaAsu : null;

            case CS_WCDMA_DBM:
                return hasWcdma ? csWcdmaDbm : null;

            case CS_WCDMA_LEVEL:
                return hasWcdma ? csWcdmaLevel : null;

            case NETWORK_TYPE_INT:
                return networkTypeInt;

            // Recomputed on each call from networkTypeInt through SdkUtils, so the text column
            // follows the stored integer.
            case NETWORK_TYPE:
                return SdkUtils.getNetworkTypeName(networkTypeInt);

            case CALL_STATE:
                return callState;

            case DATA_ENABLED:
                return mobileDataEnabled;

            case DATA_STATE:
                return dataState;

            case DATA_ACTIVITY:
                return dataActivity;

            case IS_NETWORK_ROAMING:
                return isNetworkRoaming;

            case NETWORK_ID:
                return networkId;

            case NETWORK_ID_SIM:
                return networkIdSim;

            case NETWORK_NAME:
                return networkName;

            case NETWORK_NAME_SIM:
                return networkNameSim;

            case PREFERRED_NETWORK_MODE:
                return preferredNetworkMode;

            case VOICE_NETWORK_TYPE_INT:
                return voiceNetworkTypeInt;

            case CELLS_INFO:
                return cellsInfo;


            case SIM_CARRIER_ID:
                return simCarrierId;

            case SIM_CARRIER_NAME:
                return simCarrierName;

            case SIM_SPECIFIC_CARRIER_ID:
                return simSpecificCarrierId;

            case SIM_SPECIFIC_CARRIER_NAME:
                return simSpecificCarrierName;

            case ACTIVE_MODEM_COUNT:
                return activeModemCount;

            case SUPPORTED_MODEM_COUNT:
                return supportedModemCount;
        }

        // Fallback for a constant without a case above; that column is stored as null rather than
        // failing.
        return null;
    }

    @Override
    public ContentValues fillContentValues(ContentValues contentValues) {
        for (SaveableField field : SaveableField.values()) {
            SdkUtils.putValue(contentValues, field.getName(), getFieldValue(field));
        }

        return contentValues;
    }

    /**
     * Column definitions. Each constant carries the version number at which the column was added
     * and the Java type stored, both read through the ResultField getters. getName returns the
     * enum constant name, so renaming a constant renames its stored column.
     */
    public enum SaveableField implements ResultField {
        CI_POPULATED(3000000, Boolean.class),
        CDMA_LAT(3000000, Integer.class),
        CDMA_LNG(3000000, Integer.class),
        CDMA_NET_ID(3000000, Integer.class),
        CDMA_SYS_ID(3000000, Integer.class),
        CDMA_BSID(3000000, Integer.class),

        CS_CDMA_ASU(3000000, Integer.class),
        CS_CDMA_DBM(3000000, Integer.class),
        CS_CDMA_ECIO(3000000, Integer.class),
        CS_CDMA_LEVEL(3000000, Integer.class),
        CS_EVDO_DBM(3000000, Integer.class),
        CS_EVDO_ECIO(3000000, Integer.class),
        CS_EVDO_LEVEL(3000000, Integer.class),
        CS_EVDO_SNR(3000000, Integer.class),

        GSM_CID(3000000, Integer.class),
        GSM_LAC(3000000, Integer.class),
        GSM_MCC(3000000, Integer.class),
        GSM_MNC(3000000, Integer.class),
        GSM_ARFCN(3016000, Integer.class),
        GSM_BSIC(3016000, Integer.class),
        CS_GSM_ASU(3000000, Integer.class),
        CS_GSM_DBM(3000000, Integer.class),
        CS_GSM_LEVEL(3000000, Integer.class),

        LTE_CI(3000000, Integer.class),
        LTE_MCC(3000000, Integer.class),
        LTE_MNC(3000000, Integer.class),
        LTE_PCI(3000000, Integer.class),
        LTE_TAC(3000000, Integer.class),
        LTE_EARFCN(3016000, Integer.class),
        LTE_CI_CONNECTION_STATUS(3038000, Integer.class),

        CS_LTE_ASU(3000000, Integer.class),
        CS_LTE_DBM(3000000, Integer.class),
        CS_LTE_RSRQ(3038000, Integer.class),
        CS_LTE_RSSNR(3038000, Integer.class),
        CS_LTE_LEVEL(3000000, Integer.class),
        CS_LTE_TIMING_ADVANCE(3000000, Integer.class),

        WCDMA_CID(3000000, Integer.class),
        WCDMA_LAC(3000000, Integer.class),
        WCDMA_MCC(3000000, Integer.class),
        WCDMA_MNC(3000000, Integer.class),
        WCDMA_PSC(3000000, Integer.class),
        WCDMA_UARFCN(3016000, Integer.class),

        CS_WCDMA_ASU(3000000, Integer.class),
        CS_WCDMA_DBM(3000000, Integer.class),
        CS_WCDMA_LEVEL(3000000, Integer.class),

        NETWORK_TYPE_INT(3000000, Integer.class),
        NETWORK_TYPE(3000000, String.class),
        CALL_STATE(3000000, Integer.class),
        DATA_ENABLED(4038, Boolean.class),
        DATA_STATE(3000000, Integer.class),
        DATA_ACTIVITY(3000000, Integer.class),
        IS_NETWORK_ROAMING(3000000, Integer.class),
        NETWORK_ID(3000000, String.class),
        NETWORK_ID_SIM(3000000, String.class),
        NETWORK_NAME(3000000, String.class),
        NETWORK_NAME_SIM(3000000, String.class),
        PREFERRED_NETWORK_MODE(3012000, Integer.class),
        VOICE_NETWORK_TYPE_INT(3014000, Integer.class),

        CELLS_INFO(3039000, String.class),

        SIM_CARRIER_ID(3041000, Integer.class),
        SIM_CARRIER_NAME(3051000, String.class),
        SIM_SPECIFIC_CARRIER_ID(3051000, Integer.class),
        SIM_SPECIFIC_CARRIER_NAME(3051000, String.class),

        ACTIVE_MODEM_COUNT(3060000, Integer.class), // API 30+
        SUPPORTED_MODEM_COUNT(3060000, Integer.class); // API 30+

        public final int version;
        public final Class type;


        SaveableField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return this.type;
        }

        @Override
        public int getVersionAdded() {
            return this.version;
        }
    }
}
