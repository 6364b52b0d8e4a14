/*
 * Plain value object for checking a single punch against a roster shift. It holds four time
 * windows (master, master flex, detail) and the punch time, plus attendance results (flex, late,
 * early leave, absence, before and after overtime). Each time is kept twice, as a ZonedDateTime
 * and as Long epoch milliseconds. The date setters fill both forms at once, while the Long setters
 * change only the millisecond form. The result fields start as false or zero, so a check that
 * never sets them reads as "nothing found" rather than null.
 */
package com.jaldelor.ess.service.util.roster.model;

import java.time.ZonedDateTime;

public class PunchCheckVo {

    private String masterId;

    private ZonedDateTime masterStartDate;

    /**
     * Epoch milliseconds for masterStartDate, derived by setMasterStartDate or set directly; null
     * until one of them runs.
     */
    private Long masterStartDateTime;

    private ZonedDateTime masterEndDate;

    private Long masterEndDateTime;

    /**
     * Flex window of the master record, stored in the same date-plus-millisecond pair as the other
     * windows.
     */
    private ZonedDateTime masterFlexStartDate;

    private Long masterFlexStartDateTime;

    private ZonedDateTime masterFlexEndDate;

    private Long masterFlexEndDateTime;

    private String detailId;

    private ZonedDateTime detailStartDate;

    private Long detailStartDateTime;

    private ZonedDateTime detailEndDate;

    private Long detailEndDateTime;

    /**
     * Unlike the result fields, both flex minute limits have no default and stay null until set.
     */
    private Long minFlexMinutes;

    private Long maxFlexMinutes;

    private String punchType;

    private String originPunchType;

    private ZonedDateTime punchDate;

    private Long punchDateTime;

    private String shiftId;

    private String eventId;

    private String eventType;

    /**
     * Result fields default to false or 0L, so getters never return null unless a caller
     * explicitly sets null.
     */
    private Boolean isFlex = false;

    /**
     * Field name is used as it stands; its getter and setter are getBeforFlex and setBeforFlex.
     */
    private Long beforFlex = 0L;

    private Long afterFlex = 0L;

    private Boolean isLate = false;

    private Long lateMinutes = 0L;

    private Boolean isEarlyLeave = false;

    private Long earlyLeaveMinutes = 0L;

    private Boolean isAbsense = false;

    private Boolean isBeforeOt = false;

    private Long beforeOtMinutes = 0L;

    private Boolean isAfterOt = false;

    private Long afterOtMinutes = 0L;

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public ZonedDateTime getMasterStartDate() {
        return masterStartDate;
    }

    /**
     * Setting the date also overwrites masterStartDateTime, so call this before any
     * setMasterStartDateTime that must win.
     */
    public void setMasterStartDate(ZonedDateTime masterStartDate) {
        this.masterStartDate = masterStartDate;
        // toEpochSecond drops fractions of a second before scaling to milliseconds; an instant
        // 90.7 seconds after the epoch becomes 90000, not 90700.
        this.masterStartDateTime = masterStartDate.toEpochSecond() * 1000;
    }

    public ZonedDateTime getMasterEndDate() {
        return masterEndDate;
    }

    /**
     * A null argument throws NullPointerException during the epoch conversion, after masterEndDate
     * has already been replaced by null.
     */
    public void setMasterEndDate(ZonedDateTime masterEndDate) {
        this.masterEndDate = masterEndDate;
        this.masterEndDateTime = masterEndDate.toEpochSecond() * 1000;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public ZonedDateTime getDetailStartDate() {
        return detailStartDate;
    }

    /**
     * Detail window millis are derived the same way, truncated to whole seconds, so comparisons
     * against them ignore sub-second parts.
     */
    public void setDetailStartDate(ZonedDateTime detailStartDate) {
        this.detailStartDate = detailStartDate;
        this.detailStartDateTime = detailStartDate.toEpochSecond() * 1000;
    }

    public ZonedDateTime getDetailEndDate() {
        return detailEndDate;
    }

    public void setDetailEndDate(ZonedDateTime detailEndDate) {
        this.detailEndDate = detailEndDate;
        this.detailEndDateTime = detailEndDate.toEpochSecond() * 1000;
    }

    public String getPunchType() {
        return punchType;
    }

    public void setPunchType(String punchType) {
        this.punchType = punchType;
    }

    public String getOriginPunchType() {
        return originPunchType;
    }

    public void setOriginPunchType(String originPunchType) {
        this.originPunchType = originPunchType;
    }

    public ZonedDateTime getPunchDate() {
        return punchDate;
    }

    /**
     * Keeps punchDateTime in step with punchDate so callers can compare the punch with window
     * bounds as plain longs.
     */
    public void setPunchDate(ZonedDateTime punchDate) {
        this.punchDate = punchDate;
        this.punchDateTime = punchDate.toEpochSecond() * 1000;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Boolean getIsFlex() {
        return isFlex;
    }

    /**
     * Flag setters drop the "is" prefix (setFlex) while getters keep it (getIsFlex), so the two
     * names differ for each flag.
     */
    public void setFlex(Boolean flex) {
        isFlex = flex;
    }

    public Long getBeforFlex() {
        return beforFlex;
    }

    public void setBeforFlex(Long beforFlex) {
        this.beforFlex = beforFlex;
    }

    public Long getAfterFlex() {
        return afterFlex;
    }

    public void setAfterFlex(Long afterFlex) {
        this.afterFlex = afterFlex;
    }

    public Boolean getIsLate() {
        return isLate;
    }

    public void setLate(Boolean late) {
        isLate = late;
    }

    public Long getLateMinutes() {
        return lateMinutes;
    }

    public void setLateMinutes(Long lateMinutes) {
        this.lateMinutes = lateMinutes;
    }

    public Boolean getIsEarlyLeave() {
        return isEarlyLeave;
    }

    public void setEarlyLeave(Boolean earlyLeave) {
        isEarlyLeave = earlyLeave;
    }

    public Long getEarlyLeaveMinutes() {
        return earlyLeaveMinutes;
    }

    public void setEarlyLeaveMinutes(Long earlyLeaveMinutes) {
        this.earlyLeaveMinutes = earlyLeaveMinutes;
    }

    public Boolean getIsAbsense() {
        return isAbsense;
    }

    public void setAbsense(Boolean absense) {
        isAbsense = absense;
    }

    public Boolean getIsBeforeOt() {
        return isBeforeOt;
    }

    public void setBeforeOt(Boolean beforeOt) {
        isBeforeOt = beforeOt;
    }

    public Long getBeforeOtMinutes() {
        return beforeOtMinutes;
    }

    public void setBeforeOtMinutes(Long beforeOtMinutes) {
        this.beforeOtMinutes = beforeOtMinutes;
    }

    public Boolean getIsAfterOt() {
        return isAfterOt;
    }

    public void setAfterOt(Boolean afterOt) {
        isAfterOt = afterOt;
    }

    public Long getAfterOtMinutes() {
        return afterOtMinutes;
    }

    public void setAfterOtMinutes(Long afterOtMinutes) {
        this.afterOtMinutes = afterOtMinutes;
    }

    public ZonedDateTime getMasterFlexStartDate() {
        return masterFlexStartDate;
    }

    /**
     * Fills masterFlexStartDateTime as well; like the other date setters, a null argument throws
     * NullPointerException.
     */
    public void setMasterFlexStartDate(ZonedDateTime masterFlexStartDate) {
        this.masterFlexStartDate = masterFlexStartDate;
        this.masterFlexStartDateTime = masterFlexStartDate.toEpochSecond() * 1000;
    }

    public ZonedDateTime getMasterFlexEndDate() {
        return masterFlexEndDate;
    }

    public void setMasterFlexEndDate(ZonedDateTime masterFlexEndDate) {
        this.masterFlexEndDate = masterFlexEndDate;
        this.masterFlexEndDateTime = masterFlexEndDate.toEpochSecond() * 1000;
    }

    public Long getMasterStartDateTime() {
        return masterStartDateTime;
    }

    /**
     * Changes only the millisecond value; masterStartDate is left as it was, so the two forms can
     * disagree until setMasterStartDate runs again.
     */
    public void setMasterStartDateTime(Long masterStartDateTime) {
        this.masterStartDateTime = masterStartDateTime;
    }

    public Long getMasterEndDateTime() {
        return masterEndDateTime;
    }

    public void setMasterEndDateTime(Long masterEndDateTime) {
        this.masterEndDateTime = masterEndDateTime;
    }

    public Long getMasterFlexStartDateTime() {
        return masterFlexStartDateTime;
    }

    public void setMasterFlexStartDateTime(Long masterFlexStartDateTime) {
        this.masterFlexStartDateTime = masterFlexStartDateTime;
    }

    public Long getMasterFlexEndDateTime() {
        return masterFlexEndDateTime;
    }

    public void setMasterFlexEndDateTime(Long masterFlexEndDateTime) {
        this.masterFlexEndDateTime = masterFlexEndDateTime;
    }

    public Long getDetailStartDateTime() {
        return detailStartDateTime;
    }

    public void setDetailStartDateTime(Long detailStartDateTime) {
        this.detailStartDateTime = detailStartDateTime;
    }

    public Long getDetailEndDateTime() {
        return detailEndDateTime;
    }

    public void setDetailEndDateTime(Long detailEndDateTime) {
        this.detailEndDateTime = detailEndDateTime;
    }

    public Long getPunchDateTime() {
        return punchDateTime;
    }

    /**
     * Overwrites only the millisecond form; punchDate keeps its earlier value.
     */
    public void setPunchDateTime(Long punchDateTime) {
        this.punchDateTime = punchDateTime;
    }

    public Long getMinFlexMinutes() {
        return minFlexMinutes;
    }

    /**
     * No check against maxFlexMinutes is made here; any Long, including null or a value above the
     * maximum, is stored.
     */
    public void setMinFlexMinutes(Long minFlexMinutes) {
        this.minFlexMinutes = minFlexMinutes;
    }

    public Long getMaxFlexMinutes() {
        return maxFlexMinutes;
    }

    public void setMaxFlexMinutes(Long maxFlexMinutes) {
        this.maxFlexMinutes = maxFlexMinutes;
    }
}
