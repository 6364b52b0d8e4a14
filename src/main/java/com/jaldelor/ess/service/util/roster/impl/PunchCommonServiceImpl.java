/*
 * Evaluates one attendance punch against its scheduled attendance detail and the configured shift
 * and event properties, producing a PunchCheckVo that records flex shifts, overtime before or
 * after, lateness, early leave and absence. checkPunch resolves the event type and routes to
 * checkDuty, checkMeal or checkBreak. Each of those first gates the punch with checkStartDate or
 * checkEndDate, fills the result's identity and time fields, applies flex rules to start punches,
 * and hands the adjusted reference time to checkLate, checkAbsent, checkEarlyLeave or
 * checkAfterOt. Property values come mostly through four small readers that fall back to false or
 * 0 when a property is absent. The remaining methods load masters, details, shifts and event types
 * through BaseDao and build a filtered, optionally paged detail query.
 */
package com.jaldelor.ess.service.util.roster.impl;

import com.alibaba.fastjson.JSON;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.service.support.AbstractBaseService;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.core.transfer.Transactional;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.config.exception.code.PunchCode;
import com.jaldelor.ess.service.util.roster.PunchCommonService;
import com.jaldelor.ess.service.util.roster.constant.EventType;
import com.jaldelor.ess.service.util.roster.model.PunchCheckVo;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.DateUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.MathematicalUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so callers that look it up by name must use this exact
 * string rather than the default derived from the class name.
 */
@Service("common_punchCommonServiceImpl")
public class PunchCommonServiceImpl extends AbstractBaseService implements PunchCommonService {

    /**
     * Injected data access used by every lookup method at the end of the class and by
     * getAttendanceDetails; the punch checks reach the database only through those lookups and
     * PropertyUtil.
     */
    @Autowired
    private BaseDao baseDao;

    /**
     * Entry point for a punch check. The caller's fse must already carry "detail" (the attendance
     * detail being punched), "details" (its sibling details), "punch_datetime", "punch_type" and
     * "origin_punch_type", and may carry "master" and "is_edit". The event type is loaded here and
     * stored back as "eventType" because the per-type checks read it from fse instead of loading
     * it again.
     */
    @Override
    @Transactional
    public PunchCheckVo checkPunch(FieldSetEntity fse) throws BaseException {

        // 获取出勤明细数据
        FieldSetEntity detail = (FieldSetEntity) fse.getValue("detail");
        fse.setValue("detail", detail);
        // 获取事件类型数据
        FieldSetEntity eventType = this.getEventTypeById(detail.getString("event_type_uuid"));
        fse.setValue("eventType", eventType);
        String eventTypeCode = EventType.getEventType(eventType.getString("table_name"));
        PunchCheckVo punchCheckVo = null;
        // A switch on a String throws NullPointerException when the code is null, so an unmapped
        // table_name that yields null fails here rather than reaching the default branch.
        switch (eventTypeCode) {
            case "duty":
                punchCheckVo = this.checkDuty(fse);
                break;
            case "meal":
                punchCheckVo = this.checkMeal(fse);
                break;
            case "break":
                punchCheckVo = this.checkBreak(fse);
                break;
            // Any other event code gets an empty PunchCheckVo with no flags set, so callers see no
            // lateness, flex or overtime for such events.
            default:
                punchCheckVo = new PunchCheckVo();
        }
        return punchCheckVo;
    }

    /**
     * Checks a punch on a duty event. Start punches ("1" as origin_punch_type) can move the
     * reference time by flex rules and are then tested for lateness and absence; end punches are
     * tested for early leave or overtime after the end. A supplied "master" in fse is reused so
     * the master row is not reloaded, while meal and break checks always load it.
     */
    public PunchCheckVo checkDuty(FieldSetEntity fse) throws BaseException {
        String punch_utc_datetime = fse.getString("punch_datetime");
        String punch_type = fse.getString("punch_type");
        String origin_punch_type = fse.getString("origin_punch_type");

        FieldSetEntity detail = (FieldSetEntity) fse.getValue("detail");
        String detail_uuid = detail.getString("uuid");
        String master_uuid = detail.getString("master_uuid");
        String shift_uuid = detail.getString("official_shift_uuid");

        // Fails with COMMON_DATA_MISSING when the punch time or punch type is absent;
        // origin_punch_type is not required here, and any value other than "1" is treated as an
        // end punch below.
        if (StringUtils.isEmpty(punch_utc_datetime) || StringUtils.isEmpty(punch_type) || Objects.isNull(detail)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }

        // punch_datetime is parsed by DateUtil.parseLong2ZonedDate, so it is expected as a
        // long-style value rather than a formatted date string.
        ZonedDateTime punchDate = DateUtil.parseLong2ZonedDate(punch_utc_datetime);
        FieldSetEntity master = Objects.isNull(fse.getValue("master")) ? this.getAttMasterById(master_uuid) : (FieldSetEntity) fse.getValue("master");
        FieldSetEntity shift = this.getShiftById(shift_uuid);
        String eventId = detail.getString("event_uuid");

        FieldSetEntity eventType = (FieldSetEntity) fse.getValue("eventType");

        // Sibling details of the same day; they are re-sorted in place below, so the caller's
        // "details" table comes back reordered.
        DataTableEntity detailList = (DataTableEntity) fse.getValue("details");
        // 检查当前打卡是否允许
        boolean punchTimeFlag = false;
        // The time-window gate runs before any result is built, so a punch outside the allowed
        // start or end window throws PUNCH_TIME_OUT and no partial PunchCheckVo is returned.
        if ("1".equals(origin_punch_type)) {
            punchTimeFlag = this.checkStartDate(detail, punchDate);
        } else {
            punchTimeFlag = this.checkEndDate(detail, punchDate);
        }
        if (!punchTimeFlag) {
            ExceptionUtil.throwBaseException(PunchCode.PUNCH_TIME_OUT);
        }


        // Detail start and end are read as "yyyy-MM-dd HH:mm:ss" strings and converted by
        // ValueUtil.getZonedDateTime; these become the fixed DetailStartDate and DetailEndDate on
        // the result, while attDate below may be shifted.
        String startDateTime = detail.getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss");
        ZonedDateTime startDate = ValueUtil.getZonedDateTime(startDateTime);
        String endDateTime = detail.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss");
        ZonedDateTime endDate = ValueUtil.getZonedDateTime(endDateTime);

        // attDate is the reference instant all later comparisons use: the detail start for a start
        // punch, the detail end otherwise. Flex handling may move it before it is passed to
        // checkLate and checkAbsent.
        ZonedDateTime attDate = "1".equals(origin_punch_type) ? startDate : endDate;
        // The result carries both the master window and the detail window so later steps, such as
        // checkLate's flex rule, can read them from the value object instead of from fse.
        PunchCheckVo punchCheckVo = new PunchCheckVo();
        punchCheckVo.setEventType(EventType.getEventType(eventType.getString("table_name")));
        punchCheckVo.setEventId(eventId);
        punchCheckVo.setShiftId(shift_uuid);
        punchCheckVo.setMasterId(master_uuid);
        punchCheckVo.setMasterStartDate(ValueUtil.getZonedDateTime(master.getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss")));
        punchCheckVo.setMasterEndDate(ValueUtil.getZonedDateTime(master.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss")));
        punchCheckVo.setDetailId(detail_uuid);
        punchCheckVo.setDetailStartDate(startDate);
        punchCheckVo.setDetailEndDate(endDate);
        punchCheckVo.setPunchDate(punchDate);
        punchCheckVo.setPunchType(punch_type);
        punchCheckVo.setOriginPunchType(origin_punch_type);

        // Flex settings are read from the shift's property group and lateness, overtime and
        // absence settings from the detail's event property group; mixing the two ids up would
        // read the wrong configuration.
        String shiftGroupId = shift.getString("shift_property_group_uuid");
        String eventGroupId = detail.getString("event_property_group_uuid");
        // 如果是上班卡就检查是否迟到
        if ("1".equals(origin_punch_type)) {
            // Sorting ascending by official_start_utc_time puts the earliest detail of the day at
            // index 0, which the next condition uses to find the first duty.
            detailList.setData(detailList.getData().stream().sorted(Comparator.comparing(item -> UOOUtil.get(item, "official_start_utc_time").toString())).collect(Collectors.toList()));
            // 只有最早的出勤明细才计算弹性打卡
            if (detail.getString("uuid").equals(detailList.getFieldSetEntity(0).getString("uuid")) && this.isSupportFlex("is_support_flex_duty", shiftGroupId) && !"0".equals(detail.getString("is_adhoc")) && !"1".equals(fse.getString("is_edit"))) {
                Integer lower_bound = this.getShiftFlexPlanValue("is_support_flex_duty|flex_plan_lower_bound", shiftGroupId);
                Integer upper_bound = this.getShiftFlexPlanValue("is_support_flex_duty|flex_plan_upper_bound", shiftGroupId);
                punchCheckVo.setMinFlexMinutes(lower_bound.longValue());
                punchCheckVo.setMaxFlexMinutes(upper_bound.longValue());
                // The flex window runs from attDate minus lower_bound to attDate plus upper_bound.
                // For example, start 09:00 with lower 30 and upper 15 gives 08:30 to 09:15.
                // Missing bound properties read as 0, collapsing the window onto the start time.
                ZonedDateTime minFlexDate = attDate.minusMinutes(lower_bound);
                ZonedDateTime maxFlexDate = attDate.plusMinutes(upper_bound);
                Integer lower_bound_rounding_factor = this.getShiftFlexPlanValue("is_support_flex_duty|flex_plan_lower_bound|flex_plan_lower_bound_rounding_factor", shiftGroupId);
                Integer lower_bound_rounding_unit = this.getShiftFlexPlanValue("is_support_flex_duty|flex_plan_lower_bound|flex_plan_lower_bound_rounding_unit", shiftGroupId);
                Integer upper_bound_rounding_factor = this.getShiftFlexPlanValue("is_support_flex_duty|flex_plan_upper_bound|flex_plan_upper_bound_rounding_factor", shiftGroupId);
                Integer upper_bound_rounding_unit = this.getShiftFlexPlanValue("is_support_flex_duty|flex_plan_upper_bound|flex_plan_upper_bound_rounding_unit", shiftGroupId);
                // Punch earlier than the flex window: the start is pulled back by the full lower
                // bound. With start 09:00 and lower 30, a punch at 08:10 gives beforeMinutes 30,
                // attDate 08:30, and the master flex window shifted 30 minutes earlier.
                if (punchDate.isBefore(minFlexDate)) {
                    punchCheckVo.setFlex(true);
                    long beforeMinutes = Duration.between(minFlexDate, attDate).toMinutes();
                    attDate = minFlexDate;
                    punchCheckVo.setBeforFlex(beforeMinutes);
                    punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate().minusMinutes(beforeMinutes));
                    punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate().minusMinutes(beforeMinutes));
                    // 当前是否允许提早打卡
                    boolean is_allow_before_ot = this.isEventProperty("is_allow_before_ot", eventGroupId);
                    if (is_allow_before_ot) {
                        // 当前最小提前打卡分钟数
                        Integer start_ot_min = this.getEventProperty2Int("is_allow_before_ot|start_ot_min", eventGroupId);
                        // 当前最大提前打卡分钟数
                        Integer start_ot_max = this.getEventProperty2Int("is_allow_before_ot|start_ot_max", eventGroupId);
                        // 上班提前打卡调整数
                        Integer start_ot_adjustment = this.getEventProperty2Int("is_allow_before_ot|start_ot_adjustment", eventGroupId);
                        // 上班提前打卡分钟调整单位
                        Integer start_ot_round_unit = this.getEventProperty2Int("is_allow_before_ot|start_ot_round_unit", eventGroupId);
                        // 上班提前打卡分钟调整系数
                        Integer start_ot_round_factor = this.getEventProperty2Int("is_allow_before_ot|start_ot_round_factor", eventGroupId);
                        // 当前是否需要上班提前打卡提示
                        boolean is_require_early_ot_alert = this.isEventProperty("is_allow_before_ot|is_require_early_ot_alert", eventGroupId);
                        // The overtime span is measured from the punch to the flex window start,
                        // not to the scheduled start. Continuing the example, 08:10 to 08:30 gives
                        // 20 minutes before rounding.
                        Long otMinutes = Duration.between(punchDate, minFlexDate).toMinutes();
                        // Rounding goes through MathematicalUtil.adjustmentOperation with the
                        // adjustment value; a round factor that is not positive is replaced by 1
                        // and a round unit that is not positive by 10, so absent properties (read
                        // as 0) still yield usable arguments.
                        int otmin = MathematicalUtil.adjustmentOperation(otMinutes.intValue(), start_ot_round_factor > 0 ? start_ot_round_factor : 1, start_ot_round_unit > 0 ? start_ot_round_unit : 10, start_ot_adjustment);
                        // Rounded minutes between start_ot_min and start_ot_max are recorded as
                        // they are, values above the maximum are capped at start_ot_max, and
                        // values below the minimum leave no overtime. With min 15 and max 60: 20
                        // records 20, 90 records 60, 10 records nothing.
                        if (otmin >= start_ot_min && otmin <= start_ot_max) {
                            punchCheckVo.setBeforeOt(true);
                            punchCheckVo.setBeforeOtMinutes(Long.valueOf(otmin));
                        } else if (otmin > start_ot_max) {
                            punchCheckVo.setBeforeOt(true);
                            punchCheckVo.setBeforeOtMinutes(Long.valueOf(start_ot_max));
                        }
                    }

                } else if ((punchDate.isAfter(minFlexDate) || punchDate.isEqual(minFlexDate)) && (punchDate.isBefore(maxFlexDate) || punchDate.isEqual(maxFlexDate))) {
                    if (punchDate.isEqual(attDate)) {
                        punchCheckVo.setFlex(false);
                        punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate());
                        punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate());
                    } else if (punchDate.isBefore(attDate)) {
                        // Early-within-window case: the gap from punch to start is rounded with
                        // the lower-bound rounding settings (same 1 and 10 fallbacks), and attDate
                        // plus both master flex dates move earlier by that rounded amount.
                        Long minutes = Duration.between(punchDate, attDate).toMinutes();
                        Integer flexMin = MathematicalUtil.adjustmentOperation(minutes.intValue(), lower_bound_rounding_factor > 0 ? lower_bound_rounding_factor : 1, lower_bound_rounding_unit > 0 ? lower_bound_rounding_unit : 10);
                        punchCheckVo.setFlex(true);
                        attDate = attDate.minusMinutes(flexMin);
                        punchCheckVo.setBeforFlex(Long.valueOf(flexMin));
                        punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate().minusMinutes(flexMin));
                        punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate().minusMinutes(flexMin));
                    } else {
                        // Late-within-window case: the gap from start to punch is rounded with the
                        // upper-bound rounding settings and attDate moves later by it. The rounded
                        // value could exceed upper_bound, since only the raw gap is bounded by the
                        // window.
                        Long minutes = Duration.between(attDate, punchDate).toMinutes();
                        Integer flexMin = MathematicalUtil.adjustmentOperation(minutes.intValue(), upper_bound_rounding_factor > 0 ? upper_bound_rounding_factor : 1, upper_bound_rounding_unit > 0 ? upper_bound_rounding_unit : 10);
                        punchCheckVo.setFlex(true);
                        attDate = attDate.plusMinutes(flexMin);
                        punchCheckVo.setAfterFlex(Long.valueOf(flexMin));
                        punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate().plusMinutes(flexMin));
                        punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate().plusMinutes(flexMin));
                    }
                } else {
                    // 超出弹性上限后打卡，不计弹性
                    punchCheckVo.setFlex(false);
                    // Beyond the upper bound the scheduled start is kept unchanged and the master
                    // flex window equals the master window, so checkLate measures lateness from
                    // the original attDate.
                    punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate());
                    punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate());
                }
            }
            // 检查迟到
            this.checkLate(punchCheckVo, attDate, eventGroupId);
            // 检查是否是旷工
            this.checkAbsent(punchCheckVo, attDate, eventGroupId);
        } else {
            // For end punches the list is sorted descending by start time, so index 0 is the last
            // detail of the day; lastOut is true only when this detail is that one.
            detailList.setData(detailList.getData().stream().sorted(Comparator.comparing(item -> UOOUtil.get(item, "official_start_utc_time").toString()).reversed()).collect(Collectors.toList()));
            boolean lastOut = detail.getString("uuid").equals(detailList.getFieldSetEntity(0).getString("uuid"));
            // A punch before the reference end is an early leave candidate; a punch at or after it
            // goes to the overtime check, which itself requires it to be strictly after. An end
            // punch exactly on time therefore sets no flag.
            if (punchDate.isBefore(attDate)) {
                this.checkEarlyLeave(punchCheckVo, attDate, lastOut, eventGroupId);
            } else {
                this.checkAfterOt(punchCheckVo, attDate, lastOut, eventGroupId);
            }
        }

        return punchCheckVo;
    }

    /**
     * Checks a punch on a meal event with the same gate, result fields and end-punch handling as
     * checkDuty. Start-punch flex differs: it is not limited to the earliest detail, the early
     * branch leaves the master flex dates unset, a punch past the window still counts as flex, and
     * no absence check runs.
     */
    public PunchCheckVo checkMeal(FieldSetEntity fse) throws BaseException {
        String punch_utc_datetime = fse.getString("punch_datetime");
        String punch_type = fse.getString("punch_type");
        String origin_punch_type = fse.getString("origin_punch_type");

        FieldSetEntity detail = (FieldSetEntity) fse.getValue("detail");
        String detail_uuid = detail.getString("uuid");

        String master_uuid = detail.getString("master_uuid");
        String shift_uuid = detail.getString("official_shift_uuid");
        if (StringUtils.isEmpty(punch_utc_datetime) || StringUtils.isEmpty(punch_type) || StringUtils.isEmpty(detail_uuid)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }
        ZonedDateTime punchDate = DateUtil.parseLong2ZonedDate(punch_utc_datetime);

        // The master is always loaded by id here, ignoring any "master" already placed in fse.
        FieldSetEntity master = this.getAttMasterById(master_uuid);
        FieldSetEntity shift = this.getShiftById(shift_uuid);
        String eventId = detail.getString("event_uuid");

        FieldSetEntity eventType = (FieldSetEntity) fse.getValue("eventType");

        DataTableEntity detailList = (DataTableEntity) fse.getValue("details");

        // 检查当前打卡是否允许
        boolean punchTimeFlag = false;
        if ("1".equals(origin_punch_type)) {
            punchTimeFlag = this.checkStartDate(detail, punchDate);
        } else {
            punchTimeFlag = this.checkEndDate(detail, punchDate);
        }
        // Before failing with PUNCH_TIME_OUT, the detail id, the whole detail as JSON, its start
        // and end times, the punch time and the origin punch type are written to the error log, so
        // rejected meal punches can be traced afterwards.
        if (!punchTimeFlag) {
            logger.error("--------------------------------------------");
            logger.error(detail_uuid);
            logger.error(JSON.toJSONString(detail));
            logger.error(detail.getString("official_start_utc_time"));
            logger.error(detail.getString("official_end_utc_time"));
            logger.error(punchDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            logger.error(origin_punch_type);
            logger.error("--------------------------------------------");
            ExceptionUtil.throwBaseException(PunchCode.PUNCH_TIME_OUT);
        }


        String startDateTime = detail.getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss");
        ZonedDateTime startDate = ValueUtil.getZonedDateTime(startDateTime);
        String endDateTime = detail.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss");
        ZonedDateTime endDate = ValueUtil.getZonedDateTime(endDateTime);
        // Same reference-time choice as in checkDuty: detail start for origin_punch_type "1",
        // detail end for anything else.
        ZonedDateTime attDate = "1".equals(origin_punch_type) ? startDate : endDate;

        PunchCheckVo punchCheckVo = new PunchCheckVo();
        punchCheckVo.setEventType(EventType.getEventType(eventType.getString("table_name")));
        punchCheckVo.setEventId(eventId);
        punchCheckVo.setShiftId(shift_uuid);
        punchCheckVo.setMasterId(master_uuid);
        punchCheckVo.setMasterStartDate(ValueUtil.getZonedDateTime(master.getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss")));
        punchCheckVo.setMasterEndDate(ValueUtil.getZonedDateTime(master.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss")));
        punchCheckVo.setDetailId(detail_uuid);
        punchCheckVo.setDetailStartDate(startDate);
        punchCheckVo.setDetailEndDate(endDate);
        punchCheckVo.setPunchDate(punchDate);
        punchCheckVo.setPunchType(punch_type);
        punchCheckVo.setOriginPunchType(origin_punch_type);

        String shiftGroupId = shift.getString("shift_property_group_uuid");
        String eventGroupId = detail.getString("event_property_group_uuid");

        if ("1".equals(origin_punch_type)) {
            detailList.setData(detailList.getData().stream().sorted(Comparator.comparing(item -> UOOUtil.get(item, "official_start_utc_time").toString())).collect(Collectors.toList()));
            // Meal flex reads the is_support_flex_meal settings of the shift. Unlike duty, the
            // detail is not required to be the earliest in the sorted list, so every meal detail
            // can get flex.
            if (this.isSupportFlex("is_support_flex_meal", shiftGroupId) && !"0".equals(detail.getString("is_adhoc")) && !"1".equals(fse.getString("is_edit"))) {
                // 弹性打卡允许范围
                Integer lower_bound = this.getShiftFlexPlanValue("is_support_flex_meal|flex_meal_lower_bound", shiftGroupId);
                Integer upper_bound = this.getShiftFlexPlanValue("is_support_flex_meal|flex_meal_upper_bound", shiftGroupId);
                punchCheckVo.setMinFlexMinutes(lower_bound.longValue());
                punchCheckVo.setMaxFlexMinutes(upper_bound.longValue());
                ZonedDateTime minFlexDate = attDate.minusMinutes(lower_bound);
                ZonedDateTime maxFlexDate = attDate.plusMinutes(upper_bound);
                Integer lower_bound_rounding_factor = this.getShiftFlexPlanValue("is_support_flex_meal|flex_meal_lower_bound|flex_meal_lower_bound_rounding_factor", shiftGroupId);
                Integer lower_bound_rounding_unit = this.getShiftFlexPlanValue("is_support_flex_meal|flex_meal_lower_bound|flex_meal_lower_bound_rounding_unit", shiftGroupId);
                Integer upper_bound_rounding_factor = this.getShiftFlexPlanValue("is_support_flex_meal|flex_meal_upper_bound|flex_meal_upper_bound_rounding_factor", shiftGroupId);
                Integer upper_bound_rounding_unit = this.getShiftFlexPlanValue("is_support_flex_meal|flex_meal_upper_bound|flex_meal_upper_bound_rounding_unit", shiftGroupId);
                // Early punch beyond the window: the start moves back by the full lower bound and
                // overtime is computed exactly as in checkDuty, but MasterFlexStartDate and
                // MasterFlexEndDate are not set on this path.
                if (punchDate.isBefore(minFlexDate)) {
                    punchCheckVo.setFlex(true);
                    long beforeMinutes = Duration.between(minFlexDate, attDate).toMinutes();
                    attDate = minFlexDate;
                    punchCheckVo.setBeforFlex(beforeMinutes);

                    // 当前是否允许提早打卡
                    boolean is_allow_before_ot = this.isEventProperty("is_allow_before_ot", eventGroupId);
                    if (is_allow_before_ot) {
                        // 当前最小提前打卡分钟数
                        Integer start_ot_min = this.getEventProperty2Int("is_allow_before_ot|start_ot_min", eventGroupId);
                        // 当前最大提前打卡分钟数
                        Integer start_ot_max = this.getEventProperty2Int("is_allow_before_ot|start_ot_max", eventGroupId);
                        // 上班提前打卡调整数
                        Integer start_ot_adjustment = this.getEventProperty2Int("is_allow_before_ot|start_ot_adjustment", eventGroupId);
                        // 上班提前打卡分钟调整单位
                        Integer start_ot_round_unit = this.getEventProperty2Int("is_allow_before_ot|start_ot_round_unit", eventGroupId);
                        // 上班提前打卡分钟调整系数
                        Integer start_ot_round_factor = this.getEventProperty2Int("is_allow_before_ot|start_ot_round_factor", eventGroupId);
                        // 当前是否需要上班提前打卡提示
                        boolean is_require_early_ot_alert = this.isEventProperty("is_allow_before_ot|is_require_early_ot_alert", eventGroupId);
                        // Same overtime rounding and min/max rule as in checkDuty; the result goes
                        // to BeforeOt and BeforeOtMinutes.
                        Long otMinutes = Duration.between(punchDate, minFlexDate).toMinutes();
                        Integer otmin = MathematicalUtil.adjustmentOperation(otMinutes.intValue(), start_ot_round_factor > 0 ? start_ot_round_factor : 1, start_ot_round_unit > 0 ? start_ot_round_unit : 10, start_ot_adjustment);
                        if (otmin >= start_ot_min && otmin <= start_ot_max) {
                            punchCheckVo.setBeforeOt(true);
                            punchCheckVo.setBeforeOtMinutes(Long.valueOf(otmin));
                        } else if (otmin > start_ot_max) {
                            punchCheckVo.setBeforeOt(true);
                            punchCheckVo.setBeforeOtMinutes(Long.valueOf(start_ot_max));
                        }
                    }
                } else if ((punchDate.isAfter(minFlexDate) || punchDate.isEqual(minFlexDate)) && (punchDate.isBefore(maxFlexDate) || punchDate.isEqual(maxFlexDate))) {
                    // Inside the window the handling matches checkDuty: no shift on an exact
                    // punch, otherwise a rounded move toward the punch that also shifts the master
                    // flex dates.
                    if (punchDate.isEqual(attDate)) {
                        punchCheckVo.setFlex(false);
                        punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate());
                        punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate());
                    } else if (punchDate.isBefore(attDate)) {
                        Long minutes = Duration.between(punchDate, attDate).toMinutes();
                        Integer flexMin = MathematicalUtil.adjustmentOperation(minutes.intValue(), lower_bound_rounding_factor > 0 ? lower_bound_rounding_factor : 1, lower_bound_rounding_unit > 0 ? lower_bound_rounding_unit : 10);
                        punchCheckVo.setFlex(true);
                        attDate = attDate.minusMinutes(flexMin);
                        punchCheckVo.setBeforFlex(Long.valueOf(flexMin));
                        punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate().minusMinutes(flexMin));
                        punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate().minusMinutes(flexMin));
                    } else {
                        Long minutes = Duration.between(attDate, punchDate).toMinutes();
                        Integer flexMin = MathematicalUtil.adjustmentOperation(minutes.intValue(), upper_bound_rounding_factor > 0 ? upper_bound_rounding_factor : 1, upper_bound_rounding_unit > 0 ? upper_bound_rounding_unit : 10);
                        punchCheckVo.setFlex(true);
                        attDate = attDate.plusMinutes(flexMin);
                        punchCheckVo.setAfterFlex(Long.valueOf(flexMin));
                        punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate().plusMinutes(flexMin));
                        punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate().plusMinutes(flexMin));
                    }
                } else {
                    // 超出弹性上限后打卡
                    punchCheckVo.setFlex(true);
                    // A punch after the window still counts as flex: attDate becomes the window's
                    // upper edge and AfterFlex records upper_bound minutes. With start 12:00 and
                    // upper 15, a 12:40 punch sets attDate 12:15, so checkLate compares against
                    // that shifted time.
                    long minutes = Duration.between(attDate, maxFlexDate).toMinutes();
                    attDate = maxFlexDate;
                    punchCheckVo.setAfterFlex(minutes);
                }
            }
            // 检查迟到
            this.checkLate(punchCheckVo, attDate, eventGroupId);
        } else {
            // End-punch handling is identical to checkDuty: the descending sort makes index 0 the
            // latest detail and decides lastOut.
            detailList.setData(detailList.getData().stream().sorted(Comparator.comparing(item -> UOOUtil.get(item, "official_start_utc_time").toString()).reversed()).collect(Collectors.toList()));
            boolean lastOut = detail.getString("uuid").equals(detailList.getFieldSetEntity(0).getString("uuid"));
            if (punchDate.isBefore(attDate)) {
                this.checkEarlyLeave(punchCheckVo, attDate, lastOut, eventGroupId);
            } else {
                this.checkAfterOt(punchCheckVo, attDate, lastOut, eventGroupId);
            }
        }
        return punchCheckVo;

    }

    /**
     * Checks a punch on a break event, following checkMeal with the is_support_flex_break
     * settings. The one difference is that overtime found for an early start punch is written to
     * the AfterOt fields of the result.
     */
    public PunchCheckVo checkBreak(FieldSetEntity fse) throws BaseException {
        String punch_utc_datetime = fse.getString("punch_datetime");
        String punch_type = fse.getString("punch_type");
        String origin_punch_type = fse.getString("origin_punch_type");

        FieldSetEntity detail = (FieldSetEntity) fse.getValue("detail");
        String detail_uuid = detail.getString("uuid");

        String master_uuid = detail.getString("master_uuid");
        String shift_uuid = detail.getString("official_shift_uuid");
        if (StringUtils.isEmpty(punch_utc_datetime) || StringUtils.isEmpty(punch_type) || StringUtils.isEmpty(detail_uuid)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }
        ZonedDateTime punchDate = DateUtil.parseLong2ZonedDate(punch_utc_datetime);

        // As in checkMeal, the master is always loaded here rather than taken from fse.
        FieldSetEntity master = this.getAttMasterById(master_uuid);
        FieldSetEntity shift = this.getShiftById(shift_uuid);
        String eventId = detail.getString("event_uuid");

        FieldSetEntity eventType = (FieldSetEntity) fse.getValue("eventType");

        DataTableEntity detailList = (DataTableEntity) fse.getValue("details");

        // 检查当前打卡是否允许
        boolean punchTimeFlag = false;
        if ("1".equals(origin_punch_type)) {
            punchTimeFlag = this.checkStartDate(detail, punchDate);
        } else {
            punchTimeFlag = this.checkEndDate(detail, punchDate);
        }
        if (!punchTimeFlag) {
            ExceptionUtil.throwBaseException(PunchCode.PUNCH_TIME_OUT);
        }


        String startDateTime = detail.getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss");
        ZonedDateTime startDate = ValueUtil.getZonedDateTime(startDateTime);
        String endDateTime = detail.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss");
        ZonedDateTime endDate = ValueUtil.getZonedDateTime(endDateTime);
        ZonedDateTime attDate = "1".equals(origin_punch_type) ? startDate : endDate;
        PunchCheckVo punchCheckVo = new PunchCheckVo();
        punchCheckVo.setEventType(EventType.getEventType(eventType.getString("table_name")));
        punchCheckVo.setEventId(eventId);
        punchCheckVo.setShiftId(shift_uuid);
        punchCheckVo.setMasterId(master_uuid);
        punchCheckVo.setMasterStartDate(ValueUtil.getZonedDateTime(master.getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss")));
        punchCheckVo.setMasterEndDate(ValueUtil.getZonedDateTime(master.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss")));
        punchCheckVo.setDetailId(detail_uuid);
        punchCheckVo.setDetailStartDate(startDate);
        punchCheckVo.setDetailEndDate(endDate);
        punchCheckVo.setPunchDate(punchDate);
        punchCheckVo.setPunchType(punch_type);
        punchCheckVo.setOriginPunchType(origin_punch_type);


        String shiftGroupId = shift.getString("shift_property_group_uuid");
        String eventGroupId = detail.getString("event_property_group_uuid");

        if ("1".equals(origin_punch_type)) {
            detailList.setData(detailList.getData().stream().sorted(Comparator.comparing(item -> UOOUtil.get(item, "official_start_utc_time").toString())).collect(Collectors.toList()));
            // Break flex needs the shift's is_support_flex_break property set to "1" plus the same
            // is_adhoc and is_edit conditions; the earliest-detail condition of duty does not
            // apply.
            if (this.isSupportFlex("is_support_flex_break", shiftGroupId) && !"0".equals(detail.getString("is_adhoc")) && !"1".equals(fse.getString("is_edit"))) {
                // 弹性打卡允许范围
                Integer lower_bound = this.getShiftFlexPlanValue("is_support_flex_break|flex_break_lower_bound", shiftGroupId);
                Integer upper_bound = this.getShiftFlexPlanValue("is_support_flex_break|flex_break_upper_bound", shiftGroupId);
                punchCheckVo.setMinFlexMinutes(lower_bound.longValue());
                punchCheckVo.setMaxFlexMinutes(upper_bound.longValue());
                ZonedDateTime minFlexDate = attDate.minusMinutes(lower_bound);
                ZonedDateTime maxFlexDate = attDate.plusMinutes(upper_bound);
                Integer lower_bound_rounding_factor = this.getShiftFlexPlanValue("is_support_flex_break|flex_break_lower_bound|flex_break_lower_bound_rounding_factor", shiftGroupId);
                Integer lower_bound_rounding_unit = this.getShiftFlexPlanValue("is_support_flex_break|flex_break_lower_bound|flex_break_lower_bound_rounding_unit", shiftGroupId);
                Integer upper_bound_rounding_factor = this.getShiftFlexPlanValue("is_support_flex_break|flex_break_upper_bound|flex_break_upper_bound_rounding_factor", shiftGroupId);
                Integer upper_bound_rounding_unit = this.getShiftFlexPlanValue("is_support_flex_break|flex_break_upper_bound|flex_break_upper_bound_rounding_unit", shiftGroupId);
                // Early punch beyond the window: attDate moves back by the full lower bound; as in
                // checkMeal the master flex dates are left unset on this path.
                if (punchDate.isBefore(minFlexDate)) {
                    punchCheckVo.setFlex(true);
                    long beforeMinutes = Duration.between(minFlexDate, attDate).toMinutes();
                    attDate = minFlexDate;
                    punchCheckVo.setBeforFlex(beforeMinutes);

                    // 当前是否允许提早打卡
                    boolean is_allow_before_ot = this.isEventProperty("is_allow_before_ot", eventGroupId);
                    if (is_allow_before_ot) {
                        // 当前最小提前打卡分钟数
                        Integer start_ot_min = this.getEventProperty2Int("is_allow_before_ot|start_ot_min", eventGroupId);
                        // 当前最大提前打卡分钟数
                        Integer start_ot_max = this.getEventProperty2Int("is_allow_before_ot|start_ot_max", eventGroupId);
                        // 上班提前打卡调整数
                        Integer start_ot_adjustment = this.getEventProperty2Int("is_allow_before_ot|start_ot_adjustment", eventGroupId);
                        // 上班提前打卡分钟调整单位
                        Integer start_ot_round_unit = this.getEventProperty2Int("is_allow_before_ot|start_ot_round_unit", eventGroupId);
                        // 上班提前打卡分钟调整系数
                        Integer start_ot_round_factor = this.getEventProperty2Int("is_allow_before_ot|start_ot_round_factor", eventGroupId);
                        // 当前是否需要上班提前打卡提示
                        boolean is_require_early_ot_alert = this.isEventProperty("is_allow_before_ot|is_require_early_ot_alert", eventGroupId);
                        // Rounding and the min/max rule are the same as for duty and meal, but the
                        // minutes are stored with setAfterOt and setAfterOtMinutes.
                        Long otMinutes = Duration.between(punchDate, minFlexDate).toMinutes();
                        Integer otmin = MathematicalUtil.adjustmentOperation(otMinutes.intValue(), start_ot_round_factor > 0 ? start_ot_round_factor : 1, start_ot_round_unit > 0 ? start_ot_round_unit : 10, start_ot_adjustment);
                        if (otmin >= start_ot_min && otmin <= start_ot_max) {
                            punchCheckVo.setAfterOt(true);
                            punchCheckVo.setAfterOtMinutes(Long.valueOf(otmin));
                        } else if (otmin > start_ot_max) {
                            punchCheckVo.setAfterOt(true);
                            punchCheckVo.setAfterOtMinutes(Long.valueOf(start_ot_max));
                        }
                    }
                } else if ((punchDate.isAfter(minFlexDate) || punchDate.isEqual(minFlexDate)) && (punchDate.isBefore(maxFlexDate) || punchDate.isEqual(maxFlexDate))) {
                    if (punchDate.isEqual(attDate)) {
                        punchCheckVo.setFlex(false);
                        punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate());
                        punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate());
                    } else if (punchDate.isBefore(attDate)) {
                        Long minutes = Duration.between(punchDate, attDate).toMinutes();
                        Integer flexMin = MathematicalUtil.adjustmentOperation(minutes.intValue(), lower_bound_rounding_factor > 0 ? lower_bound_rounding_factor : 1, lower_bound_rounding_unit > 0 ? lower_bound_rounding_unit : 10);
                        punchCheckVo.setFlex(true);
                        attDate = attDate.minusMinutes(flexMin);
                        punchCheckVo.setBeforFlex(Long.valueOf(flexMin));
                        punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate().minusMinutes(flexMin));
                        punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate().minusMinutes(flexMin));
                    } else {
                        Long minutes = Duration.between(attDate, punchDate).toMinutes();
                        Integer flexMin = MathematicalUtil.adjustmentOperation(minutes.intValue(), upper_bound_rounding_factor > 0 ? upper_bound_rounding_factor : 1, upper_bound_rounding_unit > 0 ? upper_bound_rounding_unit : 10);
                        punchCheckVo.setFlex(true);
                        attDate = attDate.plusMinutes(flexMin);
                        punchCheckVo.setAfterFlex(Long.valueOf(flexMin));
                        punchCheckVo.setMasterFlexStartDate(punchCheckVo.getMasterStartDate().plusMinutes(flexMin));
                        punchCheckVo.setMasterFlexEndDate(punchCheckVo.getMasterEndDate().plusMinutes(flexMin));
                    }
                } else {
                    // 超出弹性上限后打卡
                    punchCheckVo.setFlex(true);
                    // Past the upper edge the start is clamped to the window edge and AfterFlex
                    // records the upper bound, matching the meal behaviour.
                    long minutes = Duration.between(attDate, maxFlexDate).toMinutes();
                    attDate = maxFlexDate;
                    punchCheckVo.setAfterFlex(minutes);
                }
            }
            // 检查迟到
            this.checkLate(punchCheckVo, attDate, eventGroupId);
        } else {
            // The end-punch path matches the other two event types.
            detailList.setData(detailList.getData().stream().sorted(Comparator.comparing(item -> UOOUtil.get(item, "official_start_utc_time").toString()).reversed()).collect(Collectors.toList()));
            boolean lastOut = detail.getString("uuid").equals(detailList.getFieldSetEntity(0).getString("uuid"));
            if (punchDate.isBefore(attDate)) {
                this.checkEarlyLeave(punchCheckVo, attDate, lastOut, eventGroupId);
            } else {
                this.checkAfterOt(punchCheckVo, attDate, lastOut, eventGroupId);
            }
        }
        return punchCheckVo;
    }

    /**
     * Records overtime after the reference end. It acts only when the event group allows after-OT,
     * this detail is the last of the day (lastOut) and the punch is strictly after attDate;
     * otherwise the result is returned untouched.
     */
    public PunchCheckVo checkAfterOt(PunchCheckVo punchCheckVo, ZonedDateTime attDate, boolean lastOut, String eventGroupId) throws BaseException {
        boolean is_allow_after_ot = isEventProperty("is_allow_after_ot", eventGroupId);
        if (is_allow_after_ot && lastOut && punchCheckVo.getPunchDate().isAfter(attDate)) {
            // 下班后能打OT卡的最小分钟数
            Integer end_ot_min = this.getEventProperty2Int("is_allow_after_ot|end_ot_min", eventGroupId);
            // 下班后能打OT卡的最大分钟数
            Integer end_ot_max = this.getEventProperty2Int("is_allow_after_ot|end_ot_max", eventGroupId);
            // 下班后打卡分钟调整数
            Integer end_ot_adjustment = this.getEventProperty2Int("is_allow_after_ot|end_ot_adjustment", eventGroupId);
            // 下班后打卡分钟调整单位
            Integer end_ot_round_unit = this.getEventProperty2Int("is_allow_after_ot|end_ot_round_unit", eventGroupId);
            // 下班后打卡分钟调整系数
            Integer end_ot_round_factor = this.getEventProperty2Int("is_allow_after_ot|end_ot_round_factor", eventGroupId);
            // 当前是否需要下班后打卡提示
            boolean is_require_end_ot_alert = this.isEventProperty("is_allow_after_ot|is_require_end_ot_alert", eventGroupId);
            // Minutes after the end are rounded with the end_ot settings (factor fallback 1, unit
            // fallback 10, plus the adjustment value). For example, end 18:00 and punch 18:47 give
            // 47 minutes before rounding.
            Long minutes = Duration.between(attDate, punchCheckVo.getPunchDate()).toMinutes();
            Integer afterOtMin = MathematicalUtil.adjustmentOperation(minutes.intValue(), end_ot_round_factor > 0 ? end_ot_round_factor : 1, end_ot_round_unit > 0 ? end_ot_round_unit : 10, end_ot_adjustment);
            // Within the configured range the rounded minutes are recorded; above end_ot_max they
            // are capped at the maximum; below end_ot_min nothing is set. With min 30 and max 120,
            // 47 records 47 and 150 records 120.
            if (afterOtMin >= end_ot_min && afterOtMin <= end_ot_max) {
                punchCheckVo.setAfterOt(true);
                punchCheckVo.setAfterOtMinutes(Long.valueOf(afterOtMin));
            } else if (afterOtMin > end_ot_max) {
                punchCheckVo.setAfterOt(true);
                punchCheckVo.setAfterOtMinutes(Long.valueOf(end_ot_max));
            }
            if (punchCheckVo.getIsAfterOt() && is_require_end_ot_alert) {
            }
        }
        return punchCheckVo;
    }

    /**
     * Records early leave for an end punch. It acts only when is_control_early_leave is "1" for
     * the event group; the caller has already ensured the punch is before attDate.
     */
    public PunchCheckVo checkEarlyLeave(PunchCheckVo punchCheckVo, ZonedDateTime attDate, boolean lastOut, String eventGroupId) throws BaseException {
        boolean is_control_early_leave = isEventProperty("is_control_early_leave", eventGroupId);
        if (is_control_early_leave) {
            // 早退的最小分钟数
            Integer early_leave_min = this.getEventProperty2Int("is_control_early_leave|early_leave_min", eventGroupId);
            // 早退的最大分钟数
            Integer early_leave_max = this.getEventProperty2Int("is_control_early_leave|early_leave_max", eventGroupId);
            // 早退分钟调整数
            Integer early_leave_adjustment = this.getEventProperty2Int("is_control_early_leave|early_leave_adjustment", eventGroupId);
            // 早退分钟调整单位
            Integer early_leave_round_unit = this.getEventProperty2Int("is_control_early_leave|early_leave_round_unit", eventGroupId);
            // 早退分钟调整系数
            Integer early_leave_round_factor = this.getEventProperty2Int("is_control_early_leave|early_leave_round_factor", eventGroupId);
            // 当前是否需要早退提示
            boolean is_require_early_leave_alert = this.isEventProperty("is_control_early_leave|is_require_early_leave_alert", eventGroupId);
            // Minutes early run from the punch to the reference end. With end 18:00 and punch
            // 17:35 that is 25 before rounding with the early_leave settings.
            Long minutes = Duration.between(punchCheckVo.getPunchDate(), attDate).toMinutes();
            Integer earlyLeaveMin = MathematicalUtil.adjustmentOperation(minutes.intValue(), early_leave_round_factor > 0 ? early_leave_round_factor : 1, early_leave_round_unit > 0 ? early_leave_round_unit : 10, early_leave_adjustment);
            // Rounded minutes inside the configured range mark early leave on any detail. Above
            // early_leave_max the full, uncapped value is recorded, but only when this is the last
            // detail of the day; on other details such a long gap sets nothing.
            if (earlyLeaveMin >= early_leave_min && earlyLeaveMin <= early_leave_max) {
                punchCheckVo.setEarlyLeave(true);
                punchCheckVo.setEarlyLeaveMinutes(Long.valueOf(earlyLeaveMin));
            } else if (earlyLeaveMin > early_leave_max) {
                if (lastOut) {
                    punchCheckVo.setEarlyLeave(true);
                    punchCheckVo.setEarlyLeaveMinutes(Long.valueOf(earlyLeaveMin));
                }
            }
            if (punchCheckVo.getIsEarlyLeave() && is_require_early_leave_alert) {
            }
        }
        return punchCheckVo;
    }

    /**
     * Marks lateness for a start punch when the event group controls lateness. The threshold is
     * attDate, except for flex punches, where it is the detail start plus the maximum flex minutes
     * regardless of how far attDate was moved.
     */
    public PunchCheckVo checkLate(PunchCheckVo punchCheckVo, ZonedDateTime attDate, String eventGroupId) throws BaseException {
        boolean is_control_late = isEventProperty("is_control_late", eventGroupId);
        ZonedDateTime tempDate = attDate;
        // Worked case: detail start 09:00, MaxFlexMinutes 15 and a flex punch give a threshold of
        // 09:15, so a 09:40 punch is 25 minutes late before rounding even if attDate was shifted
        // to 09:15 or earlier.
        if(punchCheckVo.getIsFlex()){
            // 弹性打卡时，迟到从明细开始时间加弹性上限起算，attDate 可能已按弹性移动
            tempDate = punchCheckVo.getDetailStartDate().plusMinutes(punchCheckVo.getMaxFlexMinutes());
        }
        // Punches at or before the threshold are never late; the settings below are only read once
        // a late punch is found.
        if (is_control_late && punchCheckVo.getPunchDate().isAfter(tempDate)) {
            // 迟到的最小分钟数
            Integer late_min = this.getEventProperty2Int("is_control_late|late_min", eventGroupId);
            // 迟到的最大分钟数
            Integer late_max = this.getEventProperty2Int("is_control_late|late_max", eventGroupId);
            // 迟到分钟调整数
            Integer late_adjustment = this.getEventProperty2Int("is_control_late|late_adjustment", eventGroupId);
            // 迟到分钟调整单位
            Integer late_round_unit = this.getEventProperty2Int("is_control_late|late_round_unit", eventGroupId);
            // 迟到分钟调整系数
            Integer late_round_factor = this.getEventProperty2Int("is_control_late|late_round_factor", eventGroupId);
            // 当前是否需要迟到提示
            boolean is_require_late_alert = this.isEventProperty("is_control_late|is_require_late_alert", eventGroupId);
            Long minutes = Duration.between(tempDate, punchCheckVo.getPunchDate()).toMinutes();
            Integer lateMin = MathematicalUtil.adjustmentOperation(minutes.intValue(), late_round_factor > 0 ? late_round_factor : 1, late_round_unit > 0 ? late_round_unit : 10, late_adjustment);
            // Both branches record the rounded minutes uncapped, so in effect lateness is flagged
            // whenever the rounded value reaches late_min. With late_min 5, 3 minutes is not late
            // while 5, 30 and 90 are recorded as given.
            if (lateMin >= late_min && lateMin <= late_max) {
                punchCheckVo.setLate(true);
                punchCheckVo.setLateMinutes(Long.valueOf(lateMin));
            } else if (lateMin > late_max) {
                punchCheckVo.setLate(true);
                punchCheckVo.setLateMinutes(Long.valueOf(lateMin));
            }
        }
        return punchCheckVo;
    }

    /**
     * Flags absence for a duty start punch. The absent_min value is read even when
     * is_control_absent is off, and absence is only considered when that value is positive.
     */
    public PunchCheckVo checkAbsent(PunchCheckVo punchCheckVo, ZonedDateTime attDate, String eventGroupId) throws BaseException {
        boolean is_control_absent = isEventProperty("is_control_absent", eventGroupId);
        // 旷工的分钟数
        Integer absent_min = this.getEventProperty2Int("is_control_absent|absent_min", eventGroupId);
        // A zero or missing absent_min disables the check. With attDate 09:00 and absent_min 120,
        // a punch at 11:00 or later sets the absence flag and an 10:59 punch does not.
        if (absent_min > 0) {
            ZonedDateTime maxAbsentTime = attDate.plusMinutes(absent_min);
            if (is_control_absent && !punchCheckVo.getPunchDate().isBefore(maxAbsentTime)) {
                punchCheckVo.setAbsense(true);
            }

        }

        return punchCheckVo;
    }

    // 是否支持弹性打卡
    public boolean isSupportFlex(String code, String shiftGroupId) throws BaseException {
        // Returns true only when the shift property exists and its value is exactly "1"; a missing
        // property or any other value counts as unsupported.
        boolean flag = false;
        // 获取班次的弹性打卡属性
        FieldSetEntity is_support_flex_duty = PropertyUtil.getShiftProperty(code, shiftGroupId);
        if (CheckUtil.isNotEmpty(is_support_flex_duty)) {
            flag = "1".equals(is_support_flex_duty.getString("value"));
        }
        return flag;
    }

    // 获取弹性打卡的参数
    public Integer getShiftFlexPlanValue(String code, String shiftGroupId) throws BaseException {
        // Returns 0 when the shift property is missing, which the callers use as a flex bound or
        // rounding setting; a present property returns its getInteger("value") result as is.
        Integer value = 0;
        FieldSetEntity property = PropertyUtil.getShiftProperty(code, shiftGroupId);
        if (CheckUtil.isNotEmpty(property)) {
            value = property.getInteger("value");
        }
        return value;
    }

    // 获取事件属性是否启用
    public boolean isEventProperty(String code, String eventGroupId) throws BaseException {
        // Same "1"-only rule as isSupportFlex, but read from the event property group; every event
        // on/off switch in this class goes through here.
        boolean flag = false;
        FieldSetEntity eventProperty = PropertyUtil.getEventProperty(code, eventGroupId);
        if (CheckUtil.isNotEmpty(eventProperty)) {
            flag = "1".equals(eventProperty.getString("value"));
        }
        return flag;
    }

    // 获取事件属性的整数值
    public Integer getEventProperty2Int(String code, String eventGroupId) throws BaseException {
        // Falls back to 0 for a missing event property. Callers compare the result with int
        // operators and arithmetic, which unbox it, so a present property whose value reads as
        // null would fail at that point.
        Integer value = 0;
        FieldSetEntity eventProperty = PropertyUtil.getEventProperty(code, eventGroupId);
        if (CheckUtil.isNotEmpty(eventProperty)) {
            value = eventProperty.getInteger("value");
        }
        return value;
    }


    /**
     * Checks the start window against the current time from DateUtil.getZonedNow instead of a
     * given punch time.
     */
    @Override
    public boolean checkStartDate(FieldSetEntity detail) throws BaseException {
        return this.checkStartDate(detail, DateUtil.getZonedNow());
    }

    /**
     * 检查打卡时间是否在上班打卡允许的范围内
     */
    @Override
    public boolean checkStartDate(FieldSetEntity detail, ZonedDateTime date) throws BaseException {
        // The start time is read from the detail as a "yyyy-MM-dd HH:mm:ss" string and converted;
        // the event property group of the same detail supplies all window settings.
        boolean flag = false;
        String event_property_group_uuid = detail.getString("event_property_group_uuid");
        String dateTime = detail.getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss");
        ZonedDateTime startDate = ValueUtil.getZonedDateTime(dateTime);
        ZonedDateTime zonedNow = date;
        FieldSetEntity is_control_start_time = PropertyUtil.getEventProperty("is_control_start_time", event_property_group_uuid);
        Integer nowMinute = DateUtil.getMinuteByZonedDate(zonedNow);
        // When is_control_start_time is absent or not "1", every punch time is accepted.
        if (CheckUtil.isNotEmpty(is_control_start_time) && "1".equals(is_control_start_time.getString("value"))) {
            // Punches at or before the start are limited by start_time_lower_bound; if that
            // property is missing, the result stays false and the punch is rejected.
            if (zonedNow.isEqual(startDate) || zonedNow.isBefore(startDate)) {
                FieldSetEntity start_time_lower_bound = PropertyUtil.getEventProperty("is_control_start_time|start_time_lower_bound", event_property_group_uuid);
                if (CheckUtil.isNotEmpty(start_time_lower_bound)) {
                    Integer start_lower_bound = start_time_lower_bound.getInteger("value");
                    // Duration.toMinutes truncates, so a punch at 08:15:30 against a 09:00 start
                    // counts as 44 minutes early. With a lower bound of 60, 08:15 (45 minutes)
                    // passes and 07:50 (70 minutes) fails.
                    Duration between = Duration.between(zonedNow, startDate);
                    long minutes = between.toMinutes();
                    if (minutes <= start_lower_bound) {
                        FieldSetEntity start_time_lower_rounding_unit = PropertyUtil.getEventProperty("is_control_start_time|start_time_lower_bound|start_time_lower_rounding_unit", event_property_group_uuid);
                        FieldSetEntity start_time_lower_rounding_factor = PropertyUtil.getEventProperty("is_control_start_time|start_time_lower_bound|start_time_lower_rounding_factor", event_property_group_uuid);
                        flag = true;
                        // The rounded check runs only when both rounding properties exist and,
                        // unlike the punch checks, passes the factor and unit unchanged. The flag
                        // is already true at this point, so the outcome rests on the minute test
                        // above.
                        if (CheckUtil.isNotEmpty(start_time_lower_rounding_unit) && CheckUtil.isNotEmpty(start_time_lower_rounding_factor)) {
                            int adjustmentMinute = MathematicalUtil.adjustmentOperation(nowMinute, start_time_lower_rounding_factor.getInteger("value"), start_time_lower_rounding_unit.getInteger("value"));
                            // The adjusted instant is built from the punch's local date at
                            // midnight plus the rounded minute value, placed in the UTC zone.
                            ZonedDateTime adjDate = zonedNow.toLocalDate().atStartOfDay().plusMinutes(adjustmentMinute).atZone(ZoneId.of("UTC"));
                            long adjMinutes = Duration.between(adjDate, startDate).toMinutes();
                            if ((adjDate.isEqual(startDate) || adjDate.isBefore(startDate)) && adjMinutes <= start_lower_bound) {
                                flag = true;
                            }
                        }
                    }
                }
            } else {
                // Punches after the start are limited by start_time_upper_bound. With a start of
                // 09:00 and an upper bound of 30, a 09:20 punch passes and 09:45 fails; a missing
                // bound rejects every late punch.
                FieldSetEntity start_time_upper_bound = PropertyUtil.getEventProperty("is_control_start_time|start_time_upper_bound", event_property_group_uuid);
                if (CheckUtil.isNotEmpty(start_time_upper_bound)) {
                    Integer start_upper_bound = start_time_upper_bound.getInteger("value");
                    Duration between = Duration.between(startDate, zonedNow);
                    long minutes = between.toMinutes();
                    if (minutes <= start_upper_bound) {
                        flag = true;
                        FieldSetEntity start_time_upper_rounding_unit = PropertyUtil.getEventProperty("is_control_start_time|start_time_upper_bound|start_time_upper_rounding_unit", event_property_group_uuid);
                        FieldSetEntity start_time_upper_rounding_factor = PropertyUtil.getEventProperty("is_control_start_time|start_time_upper_bound|start_time_upper_rounding_factor", event_property_group_uuid);
                        if (CheckUtil.isNotEmpty(start_time_upper_rounding_unit) && CheckUtil.isNotEmpty(start_time_upper_rounding_factor)) {
                            int adjustmentMinute = MathematicalUtil.adjustmentOperation(nowMinute, start_time_upper_rounding_factor.getInteger("value"), start_time_upper_rounding_unit.getInteger("value"));
                            ZonedDateTime adjDate = zonedNow.toLocalDate().atStartOfDay().plusMinutes(adjustmentMinute).atZone(ZoneId.of("UTC"));
                            long adjMinutes = Duration.between(adjDate, startDate).toMinutes();
                            if (adjMinutes <= start_upper_bound) {
                                flag = true;
                            }
                        }
                    }
                }
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns a rounded minute value for the punch rather than a yes/no answer. It starts from
     * DateUtil.getMinuteByZonedDate of the punch and replaces it with a rounded value only when
     * the matching bound is present, the punch lies within it and both rounding properties exist.
     */
    @Override
    public Integer getAdjustmentNum(PunchCheckVo punchCheckVo, String type, String eventGroupId) throws BaseException {
        ZonedDateTime zonedNow = punchCheckVo.getPunchDate();
        ZonedDateTime startDate = punchCheckVo.getDetailStartDate();
        ZonedDateTime endDate = punchCheckVo.getDetailEndDate();
        Integer nowMinute = DateUtil.getMinuteByZonedDate(zonedNow);
        Integer result = nowMinute;
        // type "1" selects the start-side properties and the detail start; any other value uses
        // the end-side properties and the detail end. The is_control_start_time and
        // is_control_end_time switches are not consulted here.
        if ("1".equals(type)) {
            FieldSetEntity start_time_lower_bound = PropertyUtil.getEventProperty("is_control_start_time|start_time_lower_bound", eventGroupId);
            FieldSetEntity start_time_lower_rounding_unit = PropertyUtil.getEventProperty("is_control_start_time|start_time_lower_bound|start_time_lower_rounding_unit", eventGroupId);
            FieldSetEntity start_time_lower_rounding_factor = PropertyUtil.getEventProperty("is_control_start_time|start_time_lower_bound|start_time_lower_rounding_factor", eventGroupId);
            if (zonedNow.isEqual(startDate) || zonedNow.isBefore(startDate)) {
                if (CheckUtil.isNotEmpty(start_time_lower_bound)) {
                    Integer start_lower_bound = start_time_lower_bound.getInteger("value");
                    Duration between = Duration.between(zonedNow, startDate);
                    long minutes = between.toMinutes();
                    if (minutes <= start_lower_bound) {
                        if (CheckUtil.isNotEmpty(start_time_lower_rounding_unit) && CheckUtil.isNotEmpty(start_time_lower_rounding_factor)) {
                            // Here rounding factors or units that are not positive fall back to 1
                            // and 10, as in the punch checks.
                            result = MathematicalUtil.adjustmentOperation(nowMinute, start_time_lower_rounding_factor.getInteger("value") > 0 ? start_time_lower_rounding_factor.getInteger("value") : 1, start_time_lower_rounding_unit.getInteger("value") > 0 ? start_time_lower_rounding_unit.getInteger("value") : 10);

                        }
                    }
                }
            } else {
                FieldSetEntity start_time_upper_bound = PropertyUtil.getEventProperty("is_control_start_time|start_time_upper_bound", eventGroupId);
                if (CheckUtil.isNotEmpty(start_time_upper_bound)) {
                    Integer start_upper_bound = start_time_upper_bound.getInteger("value");
                    Duration between = Duration.between(startDate, zonedNow);
                    long minutes = between.toMinutes();
                    if (minutes <= start_upper_bound) {
                        FieldSetEntity start_time_upper_rounding_unit = PropertyUtil.getEventProperty("is_control_start_time|start_time_upper_bound|start_time_upper_rounding_unit", eventGroupId);
                        FieldSetEntity start_time_upper_rounding_factor = PropertyUtil.getEventProperty("is_control_start_time|start_time_upper_bound|start_time_upper_rounding_factor", eventGroupId);
                        if (CheckUtil.isNotEmpty(start_time_upper_rounding_unit) && CheckUtil.isNotEmpty(start_time_upper_rounding_factor)) {
                            result = MathematicalUtil.adjustmentOperation(nowMinute, start_time_upper_rounding_factor.getInteger("value") > 0 ? start_time_upper_rounding_factor.getInteger("value") : 1, start_time_upper_rounding_unit.getInteger("value") > 0 ? start_time_upper_rounding_unit.getInteger("value") : 10);

                        }
                    }
                }
            }
        } else {
            // End-side early branch: the punch is at or before the detail end and within
            // end_time_lower_bound minutes of it.
            if (zonedNow.isBefore(endDate) || zonedNow.isEqual(endDate)) {
                FieldSetEntity end_time_lower_bound = PropertyUtil.getEventProperty("is_control_end_time|end_time_lower_bound", eventGroupId);
                if (CheckUtil.isNotEmpty(end_time_lower_bound)) {
                    Integer end_lower_bound = end_time_lower_bound.getInteger("value");
                    Long minutes = Duration.between(zonedNow, endDate).toMinutes();
                    if (minutes <= end_lower_bound) {
                        FieldSetEntity end_time_lower_round_unit = PropertyUtil.getEventProperty("is_control_end_time|end_time_lower_bound|end_time_lower_round_unit", eventGroupId);
                        FieldSetEntity end_time_lower_round_factor = PropertyUtil.getEventProperty("is_control_end_time|end_time_lower_bound|end_time_lower_round_factor", eventGroupId);
                        if (CheckUtil.isNotEmpty(end_time_lower_round_unit) && CheckUtil.isNotEmpty(end_time_lower_round_factor)) {
                            result = MathematicalUtil.adjustmentOperation(nowMinute, end_time_lower_round_factor.getInteger("value") > 0 ? end_time_lower_round_factor.getInteger("value") : 1, end_time_lower_round_unit.getInteger("value") > 0 ? end_time_lower_round_unit.getInteger("value") : 10);

                        }
                    }
                }
            } else {
                // End-side late branch: the punch is after the detail end and within
                // end_time_upper_bound minutes; beyond that bound the unrounded minute value is
                // returned.
                FieldSetEntity end_time_upper_bound = PropertyUtil.getEventProperty("is_control_end_time|end_time_upper_bound", eventGroupId);
                if (CheckUtil.isNotEmpty(end_time_upper_bound)) {
                    Integer end_upper_bound = end_time_upper_bound.getInteger("value");
                    long minutes = Duration.between(endDate, zonedNow).toMinutes();
                    if (minutes <= end_upper_bound) {
                        FieldSetEntity end_time_upper_rounding_unit = PropertyUtil.getEventProperty("is_control_end_time|end_time_upper_bound|end_time_upper_round_unit", eventGroupId);
                        FieldSetEntity end_time_upper_rounding_factor = PropertyUtil.getEventProperty("is_control_end_time|end_time_upper_bound|end_time_upper_round_factor", eventGroupId);
                        if (CheckUtil.isNotEmpty(end_time_upper_rounding_unit) && CheckUtil.isNotEmpty(end_time_upper_rounding_factor)) {
                            result = MathematicalUtil.adjustmentOperation(nowMinute, end_time_upper_rounding_factor.getInteger("value") > 0 ? end_time_upper_rounding_factor.getInteger("value") : 1, end_time_upper_rounding_unit.getInteger("value") > 0 ? end_time_upper_rounding_unit.getInteger("value") : 10);

                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks the end window against the current time from DateUtil.getZonedNow.
     */
    @Override
    public boolean checkEndDate(FieldSetEntity detail) throws BaseException {
        return this.checkEndDate(detail, DateUtil.getZonedNow());
    }

    /**
     * Mirror of checkStartDate for end punches, using the detail's official_end_utc_time and the
     * is_control_end_time settings. When the control switch is off or absent every punch is
     * accepted; when it is on, a missing bound for the relevant side rejects the punch.
     */
    @Override
    public boolean checkEndDate(FieldSetEntity detail, ZonedDateTime date) throws BaseException {
        boolean flag = false;
        String event_property_group_uuid = detail.getString("event_property_group_uuid");
        String dateTime = detail.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss");

        ZonedDateTime endDate = ValueUtil.getZonedDateTime(dateTime);
        ZonedDateTime zonedNow = date;
        FieldSetEntity is_control_end_time = PropertyUtil.getEventProperty("is_control_end_time", event_property_group_uuid);
        Integer nowMinute = DateUtil.getMinuteByZonedDate(zonedNow);

        if (CheckUtil.isNotEmpty(is_control_end_time) && "1".equals(is_control_end_time.getString("value"))) {
            // At or before the end the punch must be within end_time_lower_bound minutes. With end
            // 18:00 and bound 30, a 17:40 punch (20 minutes) passes and 17:10 (50 minutes) fails.
            if (zonedNow.isBefore(endDate) || zonedNow.isEqual(endDate)) {
                FieldSetEntity end_time_lower_bound = PropertyUtil.getEventProperty("is_control_end_time|end_time_lower_bound", event_property_group_uuid);
                if (CheckUtil.isNotEmpty(end_time_lower_bound)) {
                    Integer end_lower_bound = end_time_lower_bound.getInteger("value");
                    Long minutes = Duration.between(zonedNow, endDate).toMinutes();
                    if (minutes <= end_lower_bound) {
                        FieldSetEntity end_time_lower_round_unit = PropertyUtil.getEventProperty("is_control_end_time|end_time_lower_bound|end_time_lower_round_unit", event_property_group_uuid);
                        FieldSetEntity end_time_lower_round_factor = PropertyUtil.getEventProperty("is_control_end_time|end_time_lower_bound|end_time_lower_round_factor", event_property_group_uuid);
                        flag = true;
                        if (CheckUtil.isNotEmpty(end_time_lower_round_unit) && CheckUtil.isNotEmpty(end_time_lower_round_factor)) {
                            // Here only the rounding unit falls back to 10 when not positive; the
                            // factor is passed as read. The rounded instant cannot change the
                            // result, because the flag was already set to true above.
                            int adjustmentMinute = MathematicalUtil.adjustmentOperation(nowMinute, end_time_lower_round_factor.getInteger("value"), end_time_lower_round_unit.getInteger("value") > 0 ? end_time_lower_round_unit.getInteger("value") : 10);
                            ZonedDateTime adjDate = zonedNow.toLocalDate().atStartOfDay().plusMinutes(adjustmentMinute).atZone(ZoneId.of("UTC"));
                            long adjMinutes = Duration.between(adjDate, endDate).toMinutes();
                            if ((adjDate.isBefore(endDate) || adjDate.isEqual(endDate)) && adjMinutes <= end_lower_bound) {
                                flag = true;
                            }
                        }
                    }
                }
            } else {
                // After the end the punch must be within end_time_upper_bound minutes. With end
                // 18:00 and bound 120, a 19:30 punch passes and 20:30 fails.
                FieldSetEntity end_time_upper_bound = PropertyUtil.getEventProperty("is_control_end_time|end_time_upper_bound", event_property_group_uuid);
                if (CheckUtil.isNotEmpty(end_time_upper_bound)) {
                    Integer end_upper_bound = end_time_upper_bound.getInteger("value");
                    long minutes = Duration.between(endDate, zonedNow).toMinutes();
                    if (minutes <= end_upper_bound) {
                        flag = true;
                        FieldSetEntity end_time_upper_rounding_unit = PropertyUtil.getEventProperty("is_control_end_time|end_time_upper_bound|end_time_upper_round_unit", event_property_group_uuid);
                        FieldSetEntity end_time_upper_rounding_factor = PropertyUtil.getEventProperty("is_control_end_time|end_time_upper_bound|end_time_upper_round_factor", event_property_group_uuid);
                        if (CheckUtil.isNotEmpty(end_time_upper_rounding_unit) && CheckUtil.isNotEmpty(end_time_upper_rounding_factor)) {
                            int adjustmentMinute = MathematicalUtil.adjustmentOperation(nowMinute, end_time_upper_rounding_factor.getInteger("value"), end_time_upper_rounding_unit.getInteger("value") > 0 ? end_time_upper_rounding_unit.getInteger("value") : 10);
                            ZonedDateTime adjDate = zonedNow.toLocalDate().atStartOfDay().plusMinutes(adjustmentMinute).atZone(ZoneId.of("UTC"));
                            long adjMinutes = Duration.between(adjDate, endDate).toMinutes();
                            if (adjMinutes <= end_upper_bound) {
                                flag = true;
                            }
                        }
                    }
                }
            }
        } else {
            flag = true;
        }


        return flag;
    }

    @Override
    @Transactional
    public DataTableEntity getAttendanceDetails(FieldSetEntity fse) throws BaseException {
        //获取当前用户信息
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        // dateTime is an optional day selector, sent as a long-style value; staff_uuid is optional
        // and defaults to the current user's id.
        String dateTime = fse.getString("dateTime");
        String staff_uuid = fse.getString("staff_uuid");


        // A blank staff_uuid is replaced by the current user's id and written back into fse, so
        // the staff filter below also applies when no staff was given.
        if (com.jaldelor.base.common.lang.StringUtils.isBlank(staff_uuid)) {
            staff_uuid = String.valueOf(user.getUser_id());
            fse.setValue("staff_uuid", staff_uuid);
        }
        // With no date supplied the query uses the start of the current day from
        // DateUtil.getZoneNowStartDay; otherwise the long value is parsed and reformatted as
        // "yyyy-MM-dd HH:mm:ss" for the date comparison.
        if (com.jaldelor.base.common.lang.StringUtils.isBlank(dateTime)) {
            dateTime = DateUtil.getZoneNowStartDay();
        } else {
            dateTime = DateUtil.parseLong2ZonedDate(dateTime).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        DataTableEntity result = null;
        List<Object> params = new ArrayList<>();
        // The select joins each detail to its official shift and to its event type with LEFT
        // JOINs, so details without a matching shift or event type are still returned with null
        // names.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT t.attendance_detail_id,t.uuid,t.utc_att_date,t.utc_att_time_zone, ");
        sb.append("t.master_uuid,t.staff_uuid,t.raw_shift_uuid,t.raw_start_utc_time, ");
        sb.append("t.raw_start_time_zone,t.raw_end_utc_time,t.raw_end_time_zone, ");
        sb.append("t.schedule_shift_uuid,t.schedule_start_utc_time,t.schedule_start_time_zone, ");
        sb.append("t.schedule_end_utc_time,t.schedule_end_time_zone,t.official_shift_uuid, ");
        sb.append("t.official_start_utc_time,t.official_start_time_zone,t.official_end_utc_time, ");
        sb.append("t.official_end_time_zone,t.total_minutes,t.status_uuid,t.event_type_uuid, ");
        sb.append("t.event_type_code,t.event_uuid,t.is_punch_in_required,t.is_punch_out_required, ");
        sb.append("t.actual_punch_in_uuid,t.actual_punch_out_uuid,t.actual_punch_in_utc_datetime, ");
        sb.append("t.actual_punch_in_time_zone,t.actual_punch_out_utc_datetime,t.actual_punch_out_time_zone, ");
        sb.append("t.modified_flow_task_uuid,t.modified_punch_in_utc_datetime,t.modified_punch_in_time_zone, ");
        sb.append("t.modified_punch_out_utc_datetime,t.modified_punch_out_time_zone, ");
        sb.append("t.official_punch_in_utc_datetime,t.official_punch_in_time_zone, ");
        sb.append("t.official_punch_out_utc_datetime,t.official_punch_out_time_zone, ");
        sb.append("t.schedule_working_minutes,t.actual_working_minutes,t.official_working_minutes, ");
        sb.append("t.ot_minutes_before,t.ot_minutes_after,t.late_minutes,t.early_leave_minutes, ");
        sb.append("t.is_onduty,t.is_pre_locked,t.is_locked,t.is_work_from_home,t.is_out_of_office, ");
        sb.append("t.is_adhoc,t.is_changed_by_leave,t.is_changed_by_ot,t.event_property_group_uuid, ");
        sb.append("t.org_level_uuid,t.remarks,t.is_punch_criteria_in_matched,t.is_punch_criteria_out_matched, ");
        sb.append("t.is_temp,b.uuid,c.uuid, ");
        sb.append("b.shift_name,b.shift_abbr,c.event_type_name,c.event_type_code,c.event_type_abbr  ");
        sb.append("FROM ess_att_attendance_detail t  ");
        sb.append("LEFT JOIN ess_att_shift b ");
        sb.append("ON t.official_shift_uuid = b.uuid ");
        sb.append("LEFT JOIN ess_att_event_type c ");
        sb.append("ON t.event_type_uuid = c.uuid ");
        // Results are always limited to the current staff's org_level_uuid and to unlocked
        // details; the placeholder is bound from the current user's staff record.
        sb.append("WHERE  1=1 AND t.org_level_uuid = ? and t.is_locked = 0 ");
        params.add(user.getCurrentStaff().getString("org_level_uuid"));


        // The condition reads staff_uuid from fse again, which after the default above is normally
        // filled, so the query is narrowed to one staff member.
        if (!StringUtils.isEmpty(fse.getString("staff_uuid"))) {
            sb.append("AND t.staff_uuid = ? ");
            params.add(staff_uuid);
        }
        // TO_DAYS is a MySQL function; comparing day numbers matches every detail whose
        // utc_att_date falls on the same calendar day as dateTime, whatever its time of day.
        if (!StringUtils.isBlank(dateTime)) {
            sb.append("AND TO_DAYS( t.utc_att_date )=TO_DAYS('").append(dateTime).append("') ");
        }
        // Ordering by official start time ascending keeps each day's details in schedule order,
        // the same order checkDuty relies on when it sorts its list.
        sb.append(" order by t.official_start_utc_time asc ");


        // Paging is used only when both cpage and pagesize are present; if either is missing the
        // whole result set is returned.
        if (fse.getInteger("cpage") != null && fse.getInteger("pagesize") != null) {
            result = baseDao.listTable(sb.toString(), params.toArray(), fse.getInteger("pagesize"), fse.getInteger("cpage"));
        } else {
            result = baseDao.listTable(sb.toString(), params.toArray());
        }

        // The raw table is passed through baseDao.listInternationDataTable before returning, so
        // callers receive that processed table rather than the plain query result.
        result = baseDao.listInternationDataTable(result, null);

        return result;
    }

    /**
     * Loads one attendance master row by id; checkDuty, checkMeal and checkBreak read its official
     * start and end times from it.
     */
    @Override
    @Transactional
    public FieldSetEntity getAttMasterById(String id) throws BaseException {
        FieldSetEntity result = baseDao.getFieldSetEntity("ess_att_attendance_master", id, false);
        return result;
    }

    /**
     * Loads one attendance detail row by id from ess_att_attendance_detail.
     */
    @Override
    @Transactional
    public FieldSetEntity getAttDetailById(String id) throws BaseException {
        FieldSetEntity result = baseDao.getFieldSetEntity("ess_att_attendance_detail", id, false);
        return result;
    }

    /**
     * Lists every detail belonging to a master, with no explicit sort order.
     */
    @Override
    @Transactional
    public DataTableEntity findAttDetailsByMasterId(String masterId) throws BaseException {
        DataTableEntity result = baseDao.listTable("ess_att_attendance_detail", "master_uuid=?", new String[]{masterId});
        return result;
    }

    /**
     * Same as the other overload but passes the caller's sort string through to listTable.
     */
    @Override
    @Transactional
    public DataTableEntity findAttDetailsByMasterId(String masterId, String sort) throws BaseException {
        DataTableEntity result = baseDao.listTable("ess_att_attendance_detail", "master_uuid=?", new String[]{masterId}, new String[]{}, sort);
        return result;
    }

    /**
     * Loads a shift row; the punch checks read its shift_property_group_uuid to find flex
     * settings.
     */
    @Override
    @Transactional
    public FieldSetEntity getShiftById(String id) throws BaseException {
        FieldSetEntity result = baseDao.getFieldSetEntity("ess_att_shift", id, false);
        return result;
    }

    /**
     * Loads a row by id from whatever table name the caller supplies, so the same lookup serves
     * several event tables.
     */
    @Override
    @Transactional
    public FieldSetEntity getEventById(String tableName, String id) throws BaseException {
        FieldSetEntity result = baseDao.getFieldSetEntity(tableName, id, false);
        return result;
    }

    /**
     * Loads an event type row; checkPunch maps its table_name to the event code used for routing.
     */
    @Override
    @Transactional
    public FieldSetEntity getEventTypeById(String id) throws BaseException {
        FieldSetEntity result = baseDao.getFieldSetEntity("ess_att_event_type", id, false);
        return result;
    }


}
