/*
 * Builds the display pieces of one event-list row. Marks pair a value with a prefixed language key
 * and fixed grey-on-white colours; date-time parts hold a timestamp, a format style and an
 * optional zone offset; and a shift model is copied column by column from a FieldSetEntity. The
 * element models are inner classes of EventListItemModel, so each factory creates a fresh outer
 * instance to attach them to. The class is marked deprecated, so compilers warn wherever it is
 * used.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.model.EventListItemModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**日程事件列表一行数据工具类
 */
@Deprecated
public class EventListItemModelUtil {

    /**
     * Prefix of every mark language key; for example, attribute leave_type becomes
     * ess_dynamic_cell_leave_type. The field is public and not final, so changing it affects every
     * mark built afterwards.
     */
    public static String key = "ess_dynamic_cell_";

    public static void setMark(FieldSetEntity fse, List marks, String attrName) throws BaseException {
        // Only an attribute with a non-null value adds a mark, and marks must be a mutable list
        // because the new mark is appended to it.
        Object obj = fse.getValue(attrName);
        if (obj != null) {
            EventListItemModel.EventListItemELModel<Object> mark = getELModel();
            mark.setValue(obj);
            mark.setLanguageKey(key + attrName);
            mark.setTextColor("#9E9E9E");
            mark.setIconBgColor("#FFFFFF");
            marks.add(mark);
        }
    }

    public static EventListItemModel.EventListItemELModel<Object> setAndGetMark(List marks, String languageKey, Object value, String iconUrl) {
        // Returns null without touching marks when value is null, so callers must check before
        // using the result; unlike setMark, this also sets the icon.
        EventListItemModel.EventListItemELModel<Object> mark = null;
        if (value != null) {
            mark = getELModel();
            mark.setValue(value);
            mark.setLanguageKey(key + languageKey);
            mark.setTextColor("#9E9E9E");
            mark.setIcon(iconUrl);
            mark.setIconBgColor("#FFFFFF");
            marks.add(mark);
        }
        return mark;
    }

    public static EventListItemModel.EventListItemDTModel setAndGetDateTime(Date date, Integer timeZoneOffset, Integer formatStyle) {
        EventListItemModel.EventListItemDTModel dateTime = null;
        // Both date and formatStyle are required, otherwise null is returned; the timestamp is
        // taken in epoch milliseconds from Date.getTime.
        if (date != null && formatStyle != null) {
            dateTime = getDTModel();
            dateTime.setTimestamp(date.getTime());
            dateTime.setFormatStyle(formatStyle);
            // A null offset skips the setter, leaving whatever the model holds by default.
            if (timeZoneOffset != null) {
                dateTime.setTimeZoneOffset(timeZoneOffset);
            }
        }
        return dateTime;
    }

    public static EventListItemModel.EventListItemDTModel setAndGetDateTime(Long timestamp, Integer timeZoneOffset, Integer formatStyle) {
        EventListItemModel.EventListItemDTModel dateTime = null;
        // Same rules as the Date overload, except that the timestamp is used exactly as given.
        if (timestamp != null && formatStyle != null) {
            dateTime = getDTModel();
            dateTime.setTimestamp(timestamp);
            dateTime.setFormatStyle(formatStyle);
            if (timeZoneOffset != null) {
                dateTime.setTimeZoneOffset(timeZoneOffset);
            }
        }
        return dateTime;
    }

    public static EventListItemModel.EventListItemELModel getELModel() {
        // An inner class needs an enclosing instance, so a throwaway EventListItemModel is created
        // on each call.
        return new EventListItemModel().new EventListItemELModel<>();
    }

    public static <Type> EventListItemModel.EventListItemELModel<Type> getELModel(Type type) {
        // The argument only fixes the generic element type of the returned mark.
        return new EventListItemModel().new EventListItemELModel<>();
    }

    public static EventListItemModel.EventListItemDTModel getDTModel() {
        return new EventListItemModel().new EventListItemDTModel();
    }

    public static EventListItemModel.EventListItemShiftModel getShiftModel() {
        return new EventListItemModel().new EventListItemShiftModel();
    }

    public static EventListItemModel newEventListItemModel() {
        EventListItemModel eventListItemModel = new EventListItemModel();
        return eventListItemModel;
    }

    public static EventListItemModel.EventListItemELModel newEventListItemELModel() {
        return new EventListItemModel().new EventListItemELModel<>();
    }

    public static EventListItemModel.EventListItemDTModel newEventListItemDTModel() {
        return new EventListItemModel().new EventListItemDTModel();
    }

    public static EventListItemModel.EventListItemShiftModel newEventListItemShiftModel() {
        return new EventListItemModel().new EventListItemShiftModel();
    }

    public static List<EventListItemModel.EventListItemELModel<Object>> newMarks() {
        // Returns a fresh mutable list typed for Object-valued marks, suited to setMark and
        // setAndGetMark.
        return new ArrayList<>();
    }

    public static List<EventListItemModel.EventListItemELModel<String>> newTags() {
        // Typed for String-valued element models, while newMarks holds Object-valued ones.
        return new ArrayList<>();
    }

    public static EventListItemModel.EventListItemShiftModel coverShiftModel(FieldSetEntity fse) throws BaseException {
        // Each column is copied by name into the matching setter; utc_att_date and
        // utc_att_time_zone feed setUtcDate and setUtcTimeZone, and the uuid comes from
        // fse.getUUID rather than from a column.
        EventListItemModel.EventListItemShiftModel eventListItemShiftModel = new EventListItemModel().new EventListItemShiftModel();
        eventListItemShiftModel.setActualPunchInTimeZone(fse.getInteger("actual_punch_in_time_zone"));
        eventListItemShiftModel.setActualPunchInUtcDatetime(fse.getDate("actual_punch_in_utc_datetime"));
        eventListItemShiftModel.setActualPunchInUuid(fse.getString("actual_punch_in_uuid"));
        eventListItemShiftModel.setActualPunchOutTimeZone(fse.getInteger("actual_punch_out_time_zone"));
        eventListItemShiftModel.setActualPunchOutUtcDatetime(fse.getDate("actual_punch_out_utc_datetime"));
        eventListItemShiftModel.setActualPunchOutUuid(fse.getString("actual_punch_out_uuid"));
        eventListItemShiftModel.setIsAbsense(fse.getInteger("is_absense"));
        eventListItemShiftModel.setIsEarlyLeave(fse.getInteger("is_early_leave"));
        eventListItemShiftModel.setIsHoliday(fse.getInteger("is_holiday"));
        eventListItemShiftModel.setIsLate(fse.getInteger("is_late"));
        eventListItemShiftModel.setIsOnLeave(fse.getInteger("is_on_leave"));
        eventListItemShiftModel.setIsOt(fse.getInteger("is_ot"));
        // The two punch-required flags are read as strings, while the other is_ flags are read as
        // integers.
        eventListItemShiftModel.setIsPunchInRequired(fse.getString("is_punch_in_required"));
        eventListItemShiftModel.setIsPunchOutRequired(fse.getString("is_punch_out_required"));
        eventListItemShiftModel.setModifiedPunchInTimeZone(fse.getInteger("modified_punch_in_time_zone"));
        eventListItemShiftModel.setModifiedPunchInUtcDatetime(fse.getDate("modified_punch_in_utc_datetime"));
        eventListItemShiftModel.setModifiedPunchOutTimeZone(fse.getInteger("modified_punch_out_time_zone"));
        eventListItemShiftModel.setModifiedPunchOutUtcDatetime(fse.getDate("modified_punch_out_utc_datetime"));
        eventListItemShiftModel.setOfficialStartUtcTime(fse.getDate("official_start_utc_time"));
        eventListItemShiftModel.setOfficialStartTimeZone(fse.getInteger("official_start_time_zone"));
        eventListItemShiftModel.setOfficialEndUtcTime(fse.getDate("official_end_utc_time"));
        eventListItemShiftModel.setOfficialEndTimeZone(fse.getInteger("official_end_time_zone"));
        eventListItemShiftModel.setOfficialPunchInTimeZone(fse.getInteger("official_punch_in_time_zone"));
        eventListItemShiftModel.setOfficialPunchInUtcDatetime(fse.getDate("official_punch_in_utc_datetime"));
        eventListItemShiftModel.setOfficialPunchOutTimeZone(fse.getInteger("official_punch_out_time_zone"));
        eventListItemShiftModel.setOfficialPunchOutUtcDatetime(fse.getDate("official_punch_out_utc_datetime"));
        eventListItemShiftModel.setScheduleStartUtcTime(fse.getDate("schedule_start_utc_time"));
        eventListItemShiftModel.setScheduleStartTimeZone(fse.getInteger("schedule_start_time_zone"));
        eventListItemShiftModel.setScheduleEndUtcTime(fse.getDate("schedule_end_utc_time"));
        eventListItemShiftModel.setScheduleEndTimeZone(fse.getInteger("schedule_end_time_zone"));
        eventListItemShiftModel.setUtcDate(fse.getDate("utc_att_date"));
        eventListItemShiftModel.setUtcTimeZone(fse.getInteger("utc_att_time_zone"));
        eventListItemShiftModel.setUuid(fse.getUUID());
        return eventListItemShiftModel;
    }
}
