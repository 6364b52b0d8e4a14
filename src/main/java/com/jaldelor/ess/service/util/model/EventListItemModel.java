/*
 * Describes one row of an event list as a tree of display cells. The outer item holds identifiers,
 * a numeric data type and several EventListItemELModel cells, and each cell pairs a value with
 * colours, an icon and a language key. The Type constructor pre-builds the title and status cells
 * and an empty marks list for claim, leave or roster items, and callers then fill in values
 * through the setters. EventListItemShiftModel carries the roster attendance record, storing each
 * Date beside an Integer time zone, while EventListItemDTModel pairs a timestamp with a format
 * style and Jackson leaves null fields of the outer item out of its output.
 */
package com.jaldelor.ess.service.util.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 事件列表项的Model
 * @deprecated
 */
@Deprecated
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventListItemModel {

    // 数据的UUID
    private String dataUUID;

    // 数据类型 请假为1; 报销为2; 排班为3
    private Integer dataType;
    // 事件类型
    private String eventType;
    // 员工信息
    private EventListItemELModel<String> staff;
    // 请假/加班/缺勤/班次
    private EventListItemELModel<Object> title;
    // 标签
    private List<EventListItemELModel<String>> tags;
    // 标记
    private List<EventListItemELModel<Object>> marks;
    // 班次
    private EventListItemShiftModel shift;
    // 日期
    private EventListItemELModel<Object> date;
    // 事由
    private EventListItemELModel<String> desc;
    // 状态
    private EventListItemELModel<String> status;

    /**
     * Leaves every field null, so the Jackson output of the outer item has no keys until setters
     * fill them; the typed constructor starts from this same state.
     */
    public EventListItemModel() {

    }

    /**
     * Pre-builds the cells that differ by kind of item: title and status cells with fixed styling
     * and language keys, the dataType code that matches the field comment (claim 2, leave 1,
     * roster 3) and an empty marks list. staff, tags, shift, date, desc, eventType and dataUUID
     * stay null for every type, and a null type matches no branch, giving the same empty item as
     * the no-argument constructor.
     */
    public EventListItemModel(Type type) {
        // Runs the no-argument constructor, which sets nothing, so any setup added there also
        // reaches typed items.
        this();

        // The comparison is written as constant.equals(type) rather than type.equals(constant), so
        // a null type falls through every branch without a NullPointerException.
        if(Type.ESS_CLAIM.equals(type)) {
            // EventListItemELModel is a non-static inner class, so creating it here binds the cell
            // to this outer item; code elsewhere needs an outer instance, as in item.new
            // EventListItemELModel<>().
            this.title = new EventListItemELModel<>();
            this.title.setTextColor("#383838");
            this.title.setBgColor("#FFFFFF");
            this.title.setLanguageKey("ess_dynamic_cell_claim_title:");

            // The claim status cell gets colours but no language key, so its languageKey stays
            // null unless a setter fills it.
            this.status = new EventListItemELModel<>();
            this.status.setTextColor("#383838");
            this.status.setBgColor("#E4E4E4");

            this.dataType = 2;

            // marks starts as an empty list so callers can add to it without a null check; tags
            // gets no such list and stays null.
            this.marks = new ArrayList<>();
        } else if(Type.ESS_LEAVE.equals(type)) {
            this.title = new EventListItemELModel<>();
            this.title.setTextColor("#383838");
            this.title.setBgColor("#FFFFFF");
            this.title.setLanguageKey("ess_dynamic_cell_leave_title");

            this.status = new EventListItemELModel<>();
            // Leave and roster status cells use the generic key "status", while the claim branch
            // sets none.
            this.status.setLanguageKey("status");
            this.status.setTextColor("#383838");
            this.status.setBgColor("#E4E4E4");

            this.dataType = 1;

            this.marks = new ArrayList<>();
        } else if(Type.ESS_ROSTER.equals(type)) {
            this.title = new EventListItemELModel<>();
            // The roster status cell gets a language key but no colours, so its textColor and
            // bgColor stay null, unlike the claim and leave status cells, which get both.
            this.status = new EventListItemELModel<>();
            this.title.setTextColor("#383838");
            this.title.setBgColor("#FFFFFF");
            // The roster title uses the plain key "title" rather than an ess_dynamic_cell key like
            // the other two types.
            this.title.setLanguageKey("title");
            this.status.setLanguageKey("status");
            this.dataType = 3;
            this.marks = new ArrayList<>();
        }

    }

    public String getDataUUID() {
        return dataUUID;
    }

    public void setDataUUID(String dataUUID) {
        this.dataUUID = dataUUID;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public EventListItemELModel<String> getStaff() {
        return staff;
    }

    public void setStaff(EventListItemELModel<String> staff) {
        this.staff = staff;
    }

    /**
     * title and date are typed to Object, so these cells can carry text, numbers or a nested
     * object such as an EventListItemDTModel; the staff, desc and status cells are typed to
     * String.
     */
    public EventListItemELModel<Object> getTitle() {
        return title;
    }

    public void setTitle(EventListItemELModel<Object> title) {
        this.title = title;
    }

    public List<EventListItemELModel<String>> getTags() {
        return tags;
    }

    /**
     * The list is stored as given and not copied, so later changes the caller makes to it show up
     * in this item.
     */
    public void setTags(List<EventListItemELModel<String>> tags) {
        this.tags = tags;
    }

    public List<EventListItemELModel<Object>> getMarks() {
        return marks;
    }

    /**
     * Replacing marks discards the empty list from the typed constructor; passing null drops the
     * marks key from the Jackson output.
     */
    public void setMarks(List<EventListItemELModel<Object>> marks) {
        this.marks = marks;
    }

    public EventListItemShiftModel getShift() {
        return shift;
    }

    /**
     * No constructor creates shift, so it stays null, and its key is left out of the output, until
     * this setter is called.
     */
    public void setShift(EventListItemShiftModel shift) {
        this.shift = shift;
    }

    public EventListItemELModel<Object> getDate() {
        return date;
    }

    public void setDate(EventListItemELModel<Object> date) {
        this.date = date;
    }

    public EventListItemELModel<String> getDesc() {
        return desc;
    }

    public void setDesc(EventListItemELModel<String> desc) {
        this.desc = desc;
    }

    public EventListItemELModel<String> getStatus() {
        return status;
    }

    public void setStatus(EventListItemELModel<String> status) {
        this.status = status;
    }

    /**
     * Generic display cell whose value holds content of type T while the remaining fields describe
     * how to draw it.
     */
    public class EventListItemELModel<T> {

        // 标签背景色
        private String bgColor;

        // 值
        private T value;

        // 多语言key 用于做国际化转换
        private String languageKey;

        // 文字颜色
        private String textColor;

        // 文字样式
        private Integer textStyle;

        // 显示的文字icon
        private String iconUrl;
        // 显示的文字icon的背景色
        private String iconBgColor;
        // 显示的文字icon的颜色
        private String iconTintColor;

        /**
         * Colours are plain strings, set in this file as hex codes such as #FFFFFF; nothing here
         * checks their format.
         */
        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public T getValue() {
            return value;
        }

        /**
         * Because of type erasure, T is not checked at runtime, so an unchecked cast could store
         * any object here.
         */
        public void setValue(T value) {
            this.value = value;
        }

        public String getLanguageKey() {
            return languageKey;
        }

        /**
         * The key names a translation entry that is resolved outside this class; the outer
         * constructor fills it only for title and status cells.
         */
        public void setLanguageKey(String languageKey) {
            this.languageKey = languageKey;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public Integer getTextStyle() {
            return textStyle;
        }

        /**
         * textStyle is a bare Integer, and this file defines no constants for its values.
         */
        public void setTextStyle(Integer textStyle) {
            this.textStyle = textStyle;
        }

        /**
         * The getter and setter use the name icon while the field is named iconUrl, so bean-based
         * tools such as Jackson see the property as icon, not iconUrl.
         */
        public String getIcon() {
            return iconUrl;
        }

        public void setIcon(String icon) {
            this.iconUrl = icon;
        }

        public String getIconBgColor() {
            return iconBgColor;
        }

        public void setIconBgColor(String iconBgColor) {
            this.iconBgColor = iconBgColor;
        }

        public String getIconTintColor() {
            return iconTintColor;
        }

        public void setIconTintColor(String iconTintColor) {
            this.iconTintColor = iconTintColor;
        }
    }

    /**
     * Chooses the preset that the typed constructor builds; besides these three values, only null
     * can be passed, and it builds nothing.
     */
    public enum Type {
        ESS_CLAIM, ESS_LEAVE, ESS_ROSTER;
    }

    /**
     * Date cell payload made of a timestamp, a time-zone offset and a display format; as a
     * non-static inner class, it needs an outer EventListItemModel instance to be created.
     */
    public class EventListItemDTModel {
        // 格式化样式
        public static final int FORMAT_STYLE_COUNT = 0;

        /**
         * The FORMAT_STYLE values are compile-time int constants, which is why they may be static
         * inside an inner class; the numbering jumps from 3 to 6.
         */
        public static final int FORMAT_STYLE_TIME = 1;
        public static final int FORMAT_STYLE_DATE = 2;
        public static final int FORMAT_STYLE_DATE_TIME = 3;
        public static final int FORMAT_STYLE_DATE_WEEK = 6;

        /**
         * timestamp is a boxed Long and may be null, and this class fixes no unit for it.
         */
        private Long timestamp;
        private Integer timeZoneOffset;
        /**
         * formatStyle is an Integer, so it accepts any number, not only the FORMAT_STYLE
         * constants, and it may also be null.
         */
        private Integer formatStyle;

        public Long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

        public Integer getTimeZoneOffset() {
            return timeZoneOffset;
        }

        public void setTimeZoneOffset(Integer timeZoneOffset) {
            this.timeZoneOffset = timeZoneOffset;
        }

        public Integer getFormatStyle() {
            return formatStyle;
        }

        public void setFormatStyle(Integer formatStyle) {
            this.formatStyle = formatStyle;
        }
    }

    /**
     * Attendance details for one rostered shift; each Date is paired with an Integer zone field
     * that is set on its own, so callers must fill both halves of every time they use.
     */
    public class EventListItemShiftModel {

        // 数据的UUID
        private String uuid;
        // 排班日期
        private Date utcDate;
        /**
         * A Date holds only an instant, so the zone for utcDate is kept in this separate field.
         */
        private Integer utcTimeZone;
        // 排班开始时间
        private Date scheduleStartUtcTime;
        private Integer scheduleStartTimeZone;
        // 排班结束时间
        private Date scheduleEndUtcTime;
        private Integer scheduleEndTimeZone;

        // 考勤上下班时间
        private Date officialStartUtcTime;
        /**
         * The official start and end times are kept apart from the scheduled times above, and each
         * has its own zone.
         */
        private Integer officialStartTimeZone;

        private Date officialEndUtcTime;
        private Integer officialEndTimeZone;
        // 是否需要上下班打卡
        private String isPunchInRequired;
        /**
         * The punch-required flags are Strings while the status flags below are Integers, so the
         * two groups use different encodings.
         */
        private String isPunchOutRequired;

        // 实际上下班打卡记录的UUID
        private String actualPunchInUuid;
        /**
         * References to the punch records behind the actual times that follow; no code here links
         * them to those Date fields.
         */
        private String actualPunchOutUuid;
        // 实际上下班打卡时间
        private Date actualPunchInUtcDatetime;
        private Integer actualPunchInTimeZone;
        private Date actualPunchOutUtcDatetime;
        private Integer actualPunchOutTimeZone;
        // 修改后的上下班打卡时间
        private Date modifiedPunchInUtcDatetime;
        private Integer modifiedPunchInTimeZone;
        private Date modifiedPunchOutUtcDatetime;
        private Integer modifiedPunchOutTimeZone;
        // 最终采用的上下班打卡时间
        private Date officialPunchInUtcDatetime;
        /**
         * Per the field comments, this pair is the final punch time; it is stored apart from the
         * actual and modified punches, and this class does not choose between them.
         */
        private Integer officialPunchInTimeZone;
        private Date officialPunchOutUtcDatetime;
        private Integer officialPunchOutTimeZone;
        // 是否迟到
        private Integer isLate;
        // 是否早退
        private Integer isEarlyLeave;
        // 是否加班
        private Integer isOt;
        // 是否缺勤
        private Integer isAbsense;
        // 是否请假
        private Integer isOnLeave;
        // 是否假日
        private Integer isHoliday;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public Date getUtcDate() {
            return utcDate;
        }

        public void setUtcDate(Date utcDate) {
            this.utcDate = utcDate;
        }

        public Integer getUtcTimeZone() {
            return utcTimeZone;
        }

        public void setUtcTimeZone(Integer utcTimeZone) {
            this.utcTimeZone = utcTimeZone;
        }

        public Date getScheduleStartUtcTime() {
            return scheduleStartUtcTime;
        }

        public void setScheduleStartUtcTime(Date scheduleStartUtcTime) {
            this.scheduleStartUtcTime = scheduleStartUtcTime;
        }

        public Integer getScheduleStartTimeZone() {
            return scheduleStartTimeZone;
        }

        public void setScheduleStartTimeZone(Integer scheduleStartTimeZone) {
            this.scheduleStartTimeZone = scheduleStartTimeZone;
        }

        public Date getScheduleEndUtcTime() {
            return scheduleEndUtcTime;
        }

        public void setScheduleEndUtcTime(Date scheduleEndUtcTime) {
            this.scheduleEndUtcTime = scheduleEndUtcTime;
        }

        public Integer getScheduleEndTimeZone() {
            return scheduleEndTimeZone;
        }

        public void setScheduleEndTimeZone(Integer scheduleEndTimeZone) {
            this.scheduleEndTimeZone = scheduleEndTimeZone;
        }

        public Date getOfficialStartUtcTime() {
            return officialStartUtcTime;
        }

        public void setOfficialStartUtcTime(Date officialStartUtcTime) {
            this.officialStartUtcTime = officialStartUtcTime;
        }

        public Integer getOfficialStartTimeZone() {
            return officialStartTimeZone;
        }

        public void setOfficialStartTimeZone(Integer officialStartTimeZone) {
            this.officialStartTimeZone = officialStartTimeZone;
        }

        public Date getOfficialEndUtcTime() {
            return officialEndUtcTime;
        }

        public void setOfficialEndUtcTime(Date officialEndUtcTime) {
            this.officialEndUtcTime = officialEndUtcTime;
        }

        public Integer getOfficialEndTimeZone() {
            return officialEndTimeZone;
        }

        public void setOfficialEndTimeZone(Integer officialEndTimeZone) {
            this.officialEndTimeZone = officialEndTimeZone;
        }

        public String getIsPunchInRequired() {
            return isPunchInRequired;
        }

        /**
         * The flag is taken as any String; nothing here checks its value.
         */
        public void setIsPunchInRequired(String isPunchInRequired) {
            this.isPunchInRequired = isPunchInRequired;
        }

        public String getIsPunchOutRequired() {
            return isPunchOutRequired;
        }

        public void setIsPunchOutRequired(String isPunchOutRequired) {
            this.isPunchOutRequired = isPunchOutRequired;
        }

        public String getActualPunchInUuid() {
            return actualPunchInUuid;
        }

        public void setActualPunchInUuid(String actualPunchInUuid) {
            this.actualPunchInUuid = actualPunchInUuid;
        }

        public String getActualPunchOutUuid() {
            return actualPunchOutUuid;
        }

        public void setActualPunchOutUuid(String actualPunchOutUuid) {
            this.actualPunchOutUuid = actualPunchOutUuid;
        }

        public Date getActualPunchInUtcDatetime() {
            return actualPunchInUtcDatetime;
        }

        public void setActualPunchInUtcDatetime(Date actualPunchInUtcDatetime) {
            this.actualPunchInUtcDatetime = actualPunchInUtcDatetime;
        }

        public Integer getActualPunchInTimeZone() {
            return actualPunchInTimeZone;
        }

        public void setActualPunchInTimeZone(Integer actualPunchInTimeZone) {
            this.actualPunchInTimeZone = actualPunchInTimeZone;
        }

        public Date getActualPunchOutUtcDatetime() {
            return actualPunchOutUtcDatetime;
        }

        public void setActualPunchOutUtcDatetime(Date actualPunchOutUtcDatetime) {
            this.actualPunchOutUtcDatetime = actualPunchOutUtcDatetime;
        }

        public Integer getActualPunchOutTimeZone() {
            return actualPunchOutTimeZone;
        }

        public void setActualPunchOutTimeZone(Integer actualPunchOutTimeZone) {
            this.actualPunchOutTimeZone = actualPunchOutTimeZone;
        }

        public Date getModifiedPunchInUtcDatetime() {
            return modifiedPunchInUtcDatetime;
        }

        public void setModifiedPunchInUtcDatetime(Date modifiedPunchInUtcDatetime) {
            this.modifiedPunchInUtcDatetime = modifiedPunchInUtcDatetime;
        }

        public Integer getModifiedPunchInTimeZone() {
            return modifiedPunchInTimeZone;
        }

        public void setModifiedPunchInTimeZone(Integer modifiedPunchInTimeZone) {
            this.modifiedPunchInTimeZone = modifiedPunchInTimeZone;
        }

        public Date getModifiedPunchOutUtcDatetime() {
            return modifiedPunchOutUtcDatetime;
        }

        public void setModifiedPunchOutUtcDatetime(Date modifiedPunchOutUtcDatetime) {
            this.modifiedPunchOutUtcDatetime = modifiedPunchOutUtcDatetime;
        }

        public Integer getModifiedPunchOutTimeZone() {
            return modifiedPunchOutTimeZone;
        }

        public void setModifiedPunchOutTimeZone(Integer modifiedPunchOutTimeZone) {
            this.modifiedPunchOutTimeZone = modifiedPunchOutTimeZone;
        }

        public Date getOfficialPunchInUtcDatetime() {
            return officialPunchInUtcDatetime;
        }

        public void setOfficialPunchInUtcDatetime(Date officialPunchInUtcDatetime) {
            this.officialPunchInUtcDatetime = officialPunchInUtcDatetime;
        }

        public Integer getOfficialPunchInTimeZone() {
            return officialPunchInTimeZone;
        }

        public void setOfficialPunchInTimeZone(Integer officialPunchInTimeZone) {
            this.officialPunchInTimeZone = officialPunchInTimeZone;
        }

        public Date getOfficialPunchOutUtcDatetime() {
            return officialPunchOutUtcDatetime;
        }

        public void setOfficialPunchOutUtcDatetime(Date officialPunchOutUtcDatetime) {
            this.officialPunchOutUtcDatetime = officialPunchOutUtcDatetime;
        }

        public Integer getOfficialPunchOutTimeZone() {
            return officialPunchOutTimeZone;
        }

        public void setOfficialPunchOutTimeZone(Integer officialPunchOutTimeZone) {
            this.officialPunchOutTimeZone = officialPunchOutTimeZone;
        }

        /**
         * Flag getters return Integer rather than boolean, so bean tools expose them under names
         * such as isLate, and null means the flag was never set.
         */
        public Integer getIsLate() {
            return isLate;
        }

        public void setIsLate(Integer isLate) {
            this.isLate = isLate;
        }

        public Integer getIsEarlyLeave() {
            return isEarlyLeave;
        }

        public void setIsEarlyLeave(Integer isEarlyLeave) {
            this.isEarlyLeave = isEarlyLeave;
        }

        public Integer getIsOt() {
            return isOt;
        }

        public void setIsOt(Integer isOt) {
            this.isOt = isOt;
        }

        /**
         * Bean tools take the property name from this getter and setter as spelled, so JSON uses
         * isAbsense.
         */
        public Integer getIsAbsense() {
            return isAbsense;
        }

        public void setIsAbsense(Integer isAbsense) {
            this.isAbsense = isAbsense;
        }

        public Integer getIsOnLeave() {
            return isOnLeave;
        }

        public void setIsOnLeave(Integer isOnLeave) {
            this.isOnLeave = isOnLeave;
        }

        public Integer getIsHoliday() {
            return isHoliday;
        }

        public void setIsHoliday(Integer isHoliday) {
            this.isHoliday = isHoliday;
        }
    }
}
