package internal.collection.core.common.base.measurement.result;

import android.content.ContentValues;

import com.raltatia.sdk.current.common.schedules.ScheduleManagerEvents;

/**
 * A measurement that can be saved as one row.
 */
public interface SaveableResult {
    ScheduleManagerEvents getScheduleManagerEvent();

    ContentValues fillContentValues(ContentValues contentValues);
}
