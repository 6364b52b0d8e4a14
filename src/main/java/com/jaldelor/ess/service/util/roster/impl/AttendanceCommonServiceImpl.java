/*
 * Recomputes one day's attendance by replaying each shift detail's recorded punch-in and punch-out
 * through punchCommonService.checkPunch and folding every check result into the detail and its
 * master record. recalculation drives the loop and updateMaster does the per-punch work: official
 * punch times, flex-shifted shift bounds, OT, late, absence and early-leave values, then re-summed
 * day totals on the master. The details table is shared, changing state, since updateMaster
 * re-sorts it in place on each call and getPreDetail and getNextDetail find neighbours in whatever
 * order was set last. Punch-in is checked before punch-out for each shift, so the out step can
 * read the official punch-in time the in step just wrote. getMyNeedProperty builds the compact
 * time snapshots returned for display.
 */
package com.jaldelor.ess.service.util.roster.impl;

import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.service.support.AbstractBaseService;
import com.jaldelor.base.core.transfer.Transactional;
import com.jaldelor.ess.service.util.roster.AttendanceCommonService;
import com.jaldelor.ess.service.util.roster.PunchCommonService;
import com.jaldelor.ess.service.util.roster.model.PunchCheckVo;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only injected collaborator used in the shown code is punchCommonService,
 * which supplies details, punch checks and adjustment minutes.
 */
@Service
public class AttendanceCommonServiceImpl extends AbstractBaseService implements AttendanceCommonService {

    @Autowired
    private BaseDao baseDao;

    @Autowired
    private PunchCommonService punchCommonService;

    @Transactional
    @Override
    public FieldSetEntity recalculation(FieldSetEntity fse) throws BaseException {
        // The request must carry the master under "master"; ad hoc masters first get their
        // schedule times copied into their official times.
        FieldSetEntity master = (FieldSetEntity) fse.getValue("master");
        setScheduleTime2OfficialTime(master);
        DataTableEntity details = (DataTableEntity) fse.getValue("details");

        // Details are loaded by master uuid, newest official end first, only when the caller sent
        // none; either way each ad hoc detail gets the same schedule-to-official copy.
        if (CheckUtil.isEmpty(details))
            details = punchCommonService.findAttDetailsByMasterId(master.getString("uuid"), "official_end_utc_time desc");//降序
        setScheduleTime2OfficialTimeByDT(details);
        fse.setValue("details", details);
        master.setTableName("ess_att_attendance_master");
        for (FieldSetEntity detail : details.getData()) {//每一个班次
            detail.setTableName("ess_att_attendance_detail");
            // The incoming fse is reused as the checkPunch request, so "detail", "punch_datetime"
            // and the punch type keys are overwritten for every punch checked.
            fse.setValue("detail", detail);
            if(!StringUtils.isBlank(detail.getString("actual_punch_in_utc_datetime"))){
                // The punch time goes in as epoch milliseconds; type "1" marks a punch-in and "2"
                // a punch-out, and the same code is sent as origin type so updateMaster can branch
                // on it.
                fse.setValue("punch_datetime", detail.getDate("actual_punch_in_utc_datetime").toInstant().toEpochMilli());
                fse.setValue("punch_type", "1");
                fse.setValue("origin_punch_type", "1");
                PunchCheckVo punchCheckVo = punchCommonService.checkPunch(fse);
                // The snapshot updateMaster returns is discarded here; only its changes to master,
                // detail and the shared details table matter.
                updateMaster(punchCheckVo, master, detail, details);
            }

            if(!StringUtils.isBlank(detail.getString("actual_punch_out_utc_datetime"))){
                // The out check runs after the in check of the same shift, so it sees the official
                // punch-in just written for that shift.
                fse.setValue("punch_datetime", detail.getDate("actual_punch_out_utc_datetime").toInstant().toEpochMilli());
                fse.setValue("punch_type", "2");
                fse.setValue("origin_punch_type", "2");
                PunchCheckVo punchCheckVo = punchCommonService.checkPunch(fse);
                updateMaster(punchCheckVo, master, detail, details);
            }


        }
        // The result holds both the full entities and their getMyNeedProperty snapshots under the
        // "View" keys.
        FieldSetEntity result = new FieldSetEntity();
        result.setTableName("update");
        result.setValue("masterView", getMyNeedProperty(master));
        result.setValue("master", master);
        result.setValue("details", details);
        result.setValue("detailsView", details.getData().stream().map(item -> getMyNeedProperty(item)).collect(Collectors.toList()));
        return result;
    }

    /**
     * Applies one punch check to the detail and master; a null check skips every update and only
     * builds the snapshot result.
     */
    private FieldSetEntity updateMaster(PunchCheckVo punchCheckVo, FieldSetEntity master, FieldSetEntity detail, DataTableEntity detailDt) throws BaseException {

        // The event property group of the shift decides how the official punch times are derived
        // below.
        String eventGroupId = detail.getString("event_property_group_uuid");
        //上班时间调整方式
        FieldSetEntity start_time_calculation_method = PropertyUtil.getEventProperty("start_time_calculation_method", eventGroupId);

        if (!Objects.isNull(punchCheckVo)) {//更新正常打卡的数据
            // Origin type "1" takes the punch-in branch; any other value is handled as a
            // punch-out.
            if ("1".equals(punchCheckVo.getOriginPunchType())) {
                //上班
                List<FieldSetEntity> detailList = detailDt.getData().stream().sorted(Comparator.comparing(item -> UOOUtil.get(item, "official_start_utc_time").toString())).collect(Collectors.toList());
                // Sorting is by the string form of official_start_utc_time, so the order is
                // chronological only for fixed-width year-first strings; writing the list back
                // makes getPreDetail and getNextDetail see ascending order.
                detailDt.setData(detailList);
                //第一段班次
                boolean firstIn = punchCheckVo.getDetailId().equals(detailList.get(0).getUUID());
                // firstIn is true when the checked shift is the earliest-starting one; only that
                // shift copies its actual punch-in onto the master.
                if (firstIn) {
                    master.setValue("actual_punch_in_uuid", detail.getValue("actual_punch_in_uuid"));
                    master.setValue("actual_punch_in_utc_datetime", detail.getValue("actual_punch_in_utc_datetime"));
                    master.setValue("actual_punch_in_time_zone", detail.getValue("actual_punch_in_time_zone"));
                }

                // The detail's official punch-in is the punch time from the check, taking the zone
                // of the actual punch-in.
                detail.setValue("official_punch_in_utc_datetime", punchCheckVo.getPunchDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                detail.setValue("official_punch_in_time_zone", detail.getValue("actual_punch_in_time_zone"));

                // With the "Official" method the master's official punch-in becomes midnight of
                // the punch date plus adjustmentNum minutes; for example 480 gives 08:00 of that
                // date.
                if (CheckUtil.isNotEmpty(start_time_calculation_method) && "Official".equals(start_time_calculation_method.getString("value"))) {
                    //früherster Einstempelung
                    if (firstIn) {
                        //早于开始一段时间
                        Integer adjustmentNum = punchCommonService.getAdjustmentNum(punchCheckVo, "1", eventGroupId);
                        // toLocalDate drops the zone, so midnight is that of the punch date as it
                        // stands in the punch's own zone.
                        LocalDateTime localDateTime = punchCheckVo.getPunchDate()
                                .toLocalDate().atStartOfDay()
                                .plusMinutes(adjustmentNum);
                        master.setValue("official_punch_in_utc_datetime", localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        master.setValue("official_punch_in_time_zone", master.getValue("actual_punch_in_time_zone"));
                    }
                }
                //始终配置开始时间
                else {
                    if (firstIn) {
                        // Any other method, or no property, uses the master start date from the
                        // check instead.
                        master.setValue("official_punch_in_utc_datetime", punchCheckVo.getMasterStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        master.setValue("official_punch_in_time_zone", master.getValue("actual_punch_in_time_zone"));
                    }
                }

                //If Flex
                if (punchCheckVo.getIsFlex()) {
                    //Erste Einstempelung
                    //最早的一段打卡
                    if (firstIn) {
                        // For flex shifts the first punch-in moves the whole master window to the
                        // flex start and end from the check.
                        master.setValue("official_start_utc_time", punchCheckVo.getMasterFlexStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        master.setValue("official_end_utc_time", punchCheckVo.getMasterFlexEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));

                        // After the ascending sort the last element is the latest-starting shift,
                        // whose end moves by the same minutes as the first shift's start.
                        FieldSetEntity lastDetail = detailList.get(detailList.size() - 1);
                        ZonedDateTime lastEndDateTime = ValueUtil.getZonedDateTime(lastDetail.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss"));
                        //早于开始
                        if (punchCheckVo.getBeforFlex() > 0) {
                            // Example: beforFlex 15 and detail start 09:00 give an official start
                            // of 08:45, and the last shift's end moves 15 minutes earlier too; if
                            // both flex values are positive only beforFlex is applied.
                            detail.setValue("official_start_utc_time", punchCheckVo.getDetailStartDate().minusMinutes(punchCheckVo.getBeforFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                            lastDetail.setValue("official_end_utc_time", lastEndDateTime.minusMinutes(punchCheckVo.getBeforFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        } else if (punchCheckVo.getAfterFlex() > 0) {//等于开始时间打卡时长应为0,可省略计算
                            // Example: afterFlex 20 turns a 09:00 start into 09:20 and pushes the
                            // last shift's end 20 minutes later.
                            detail.setValue("official_start_utc_time", punchCheckVo.getDetailStartDate().plusMinutes(punchCheckVo.getAfterFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                            lastDetail.setValue("official_end_utc_time", lastEndDateTime.plusMinutes(punchCheckVo.getAfterFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        }
                    } else {//不是最早打卡班次
                        // Neighbours come from the ascending order set above; either one is null
                        // at the ends of the list.
                        FieldSetEntity preDetail = getPreDetail(detail, detailDt);
                        FieldSetEntity nextDetail = getNextDetail(detail, detailDt);
                        if (punchCheckVo.getBeforFlex() > 0) {
                            // A later shift moves as a block: start and end shift by beforFlex,
                            // and the previous shift's end and the next shift's start shift with
                            // it so the gaps stay the same.
                            detail.setValue("official_start_utc_time", punchCheckVo.getDetailStartDate().minusMinutes(punchCheckVo.getBeforFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                            detail.setValue("official_end_utc_time", punchCheckVo.getDetailEndDate().minusMinutes(punchCheckVo.getBeforFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));

                            // Null neighbours at the ends of the list are skipped.
                            if (CheckUtil.isNotEmpty(preDetail)) {
                                ZonedDateTime date = ValueUtil.getZonedDateTime(preDetail.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss"));
                                preDetail.setValue("official_end_utc_time", date.minusMinutes(punchCheckVo.getBeforFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                            }
                            if (CheckUtil.isNotEmpty(nextDetail)) {
                                ZonedDateTime date = ValueUtil.getZonedDateTime(nextDetail.getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss"));
                                nextDetail.setValue("official_start_utc_time", date.minusMinutes(punchCheckVo.getBeforFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                            }
                        } else if (punchCheckVo.getAfterFlex() > 0) {//等于开始时间打卡时长应为0,可省略计算
                            // Mirror of the beforFlex case, moving the shift and its neighbours'
                            // touching edges later by afterFlex.
                            detail.setValue("official_start_utc_time", punchCheckVo.getDetailStartDate().plusMinutes(punchCheckVo.getAfterFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                            detail.setValue("official_end_utc_time", punchCheckVo.getDetailEndDate().plusMinutes(punchCheckVo.getAfterFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));

                            if (CheckUtil.isNotEmpty(preDetail)) {
                                ZonedDateTime date = ValueUtil.getZonedDateTime(preDetail.getDate("official_end_utc_time", "yyyy-MM-dd HH:mm:ss"));
                                preDetail.setValue("official_end_utc_time", date.plusMinutes(punchCheckVo.getAfterFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                            }
                            if (CheckUtil.isNotEmpty(nextDetail)) {
                                ZonedDateTime date = ValueUtil.getZonedDateTime(nextDetail.getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss"));
                                nextDetail.setValue("official_start_utc_time", date.plusMinutes(punchCheckVo.getAfterFlex()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                            }
                        }

                    }
                }

                //If OT
                detail.setValue("ot_minutes_before", punchCheckVo.getIsBeforeOt() ? punchCheckVo.getBeforeOtMinutes().longValue() : 0);
                // These master flags hold only this check's result; the totals block below
                // replaces them whenever the details table is not empty.
                master.setValue("is_ot", punchCheckVo.getIsBeforeOt() ? "1" : "0");//早班加班，设置早于最早班次的开始时间为加班时间

                //If Late
                detail.setValue("late_minutes", punchCheckVo.getIsLate() ? punchCheckVo.getLateMinutes().longValue() : 0);
                master.setValue("is_late", punchCheckVo.getIsLate() ? "1" : "0");

                //If Absense
                detail.setValue("is_absense", punchCheckVo.getIsAbsense() ? "1" : "0");
                master.setValue("is_absense", punchCheckVo.getIsAbsense() ? "1" : "0");
            }
            //下班
            else {
                // The reversed sort puts the latest-starting shift first, so lastOut is true only
                // for that shift, and later neighbour lookups see descending order.
                List<FieldSetEntity> detailList = detailDt.getData().stream().sorted(Comparator.comparing((FieldSetEntity item) -> UOOUtil.get(item, "official_start_utc_time").toString()).reversed()).collect(Collectors.toList());
                detailDt.setData(detailList);
                //最后一段
                boolean lastOut = punchCheckVo.getDetailId().equals(detailList.get(0).getUUID());
                // Only the last shift's punch-out is copied to the master, along with its
                // after-shift OT minutes; other shifts keep their previous ot_minutes_after.
                if (lastOut) {
                    master.setValue("actual_punch_out_utc_datetime", detail.getValue("actual_punch_out_utc_datetime"));
                    master.setValue("actual_punch_out_time_zone", detail.getValue("actual_punch_out_time_zone"));
                    master.setValue("actual_punch_out_uuid", detail.getValue("actual_punch_out_uuid"));
                    master.setValue("official_punch_out_utc_datetime", punchCheckVo.getPunchDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                    master.setValue("official_punch_out_time_zone", master.getValue("actual_punch_out_time_zone"));
                    detail.setValue("ot_minutes_after", punchCheckVo.getIsAfterOt() ? punchCheckVo.getAfterOtMinutes().longValue() : 0);
                    master.setValue("is_ot", punchCheckVo.getIsAfterOt() ? "1" : "0");
                }

                // This reads the official punch-in the in step wrote in the same recalculation, or
                // whatever was stored if the shift had no punch-in.
                ZonedDateTime officialStartDate = ValueUtil.getZonedDateTime(detail.getDate("official_punch_in_utc_datetime"));
                ZonedDateTime actualStartDate = ValueUtil.getZonedDateTime(detail.getDate("actual_punch_in_utc_datetime"));
                ZonedDateTime punchDate = punchCheckVo.getPunchDate();
                //没有上班卡时，工作时长记为0
                long officialMinutes = Objects.isNull(officialStartDate) ? 0 : Duration.between(officialStartDate, punchDate).toMinutes();
                long actualMinutes = Objects.isNull(actualStartDate) ? 0 : Duration.between(actualStartDate, punchDate).toMinutes();
                // Example: official in 09:00 and punch-out 17:30 give 510 minutes; toMinutes
                // truncates seconds, and a punch-out before the start gives a negative count.
                detail.setValue("official_working_minutes", officialMinutes);
                detail.setValue("actual_working_minutes", actualMinutes);

                // The punch time is the default official punch-out; the blocks below replace it
                // for the last shift only.
                detail.setValue("official_punch_out_utc_datetime", punchCheckVo.getPunchDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                detail.setValue("official_punch_out_time_zone", detail.getValue("actual_punch_out_time_zone"));

                // With the "Official" method the last punch-out becomes midnight of its date plus
                // adjustmentNum minutes, with "0" as the adjustment type, on both master and
                // detail.
                if (CheckUtil.isNotEmpty(start_time_calculation_method) && "Official".equals(start_time_calculation_method.getString("value"))) {
                    //Letzter Ausstempelung
                    if (lastOut) {
                        Integer adjustmentNum = punchCommonService.getAdjustmentNum(punchCheckVo, "0", eventGroupId);
                        LocalDateTime localDateTime = punchCheckVo.getPunchDate()
                                .toLocalDate().atStartOfDay()
                                .plusMinutes(adjustmentNum);
                        master.setValue("official_punch_out_utc_datetime", localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        master.setValue("official_punch_out_time_zone", master.getValue("actual_punch_out_time_zone"));

                        detail.setValue("official_punch_out_utc_datetime", localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        detail.setValue("official_punch_out_time_zone", detail.getValue("actual_punch_out_time_zone"));

                    }
                }
                //始终配置开始时间
                else {
                    if (lastOut) {
                        // Otherwise the master takes the master end date and the detail takes its
                        // own end date from the check.
                        master.setValue("official_punch_out_utc_datetime", punchCheckVo.getMasterEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        master.setValue("official_punch_out_time_zone", master.getValue("actual_punch_out_time_zone"));

                        detail.setValue("official_punch_out_utc_datetime", punchCheckVo.getDetailEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        detail.setValue("official_punch_out_time_zone", detail.getValue("actual_punch_out_time_zone"));

                    }
                }

                //If Early Leave
                detail.setValue("early_leave_minutes", punchCheckVo.getIsEarlyLeave() ? punchCheckVo.getEarlyLeaveMinutes().longValue() : 0);
                // Like the in-branch flags, this is replaced by the aggregate below.
                master.setValue("is_early_leave", punchCheckVo.getIsEarlyLeave() ? "1" : "0");

            }

            //==========================班次数据综合信息==========================
            if (CheckUtil.isNotEmpty(detailDt)) {

                // Each actual and official pair is summed from the same detail fields, so the two
                // values always come out equal.
                int actual_late_minutes = 0;
                int official_total_late_minutes = 0;
                int actual_early_leave_minutes = 0;
                int official_total_early_leave_minutes = 0;
                int actual_ot_minutes = 0;
                int official_total_ot_minutes = 0;
                // Starts as matched and drops to 0 once any shift has a 0 in or out match flag.
                int is_punch_criteria_matched = 1;//1匹配 0不匹配
                int actual_working_minutes = 0;
                int official_working_minutes = 0;
                boolean is_absense = false;
                Integer matched = 0;
                for (FieldSetEntity item : detailDt.getData()) {
                    is_absense = is_absense || "1".equals(item.getString("is_absense"));
                    actual_late_minutes += item.getInteger("late_minutes");
                    official_total_late_minutes += item.getInteger("late_minutes");

                    official_total_early_leave_minutes += item.getInteger("early_leave_minutes");
                    actual_early_leave_minutes += item.getInteger("early_leave_minutes");

                    actual_ot_minutes += item.getInteger("ot_minutes_before") + item.getInteger("ot_minutes_after");
                    official_total_ot_minutes += item.getInteger("ot_minutes_before") + item.getInteger("ot_minutes_after");

                    official_working_minutes += item.getInteger("official_working_minutes");
                    // Blank actual working minutes count as 0; the other fields are read with
                    // getInteger directly.
                    actual_working_minutes += org.apache.commons.lang3.StringUtils.isBlank(item.getString("actual_working_minutes")) ? 0 : item.getInteger("actual_working_minutes");

                    // matched is 0, so only an explicit 0 flag counts as unmatched; a null flag
                    // leaves the day matched.
                    if (matched.equals(item.getInteger("is_punch_criteria_in_matched")) || matched.equals(item.getInteger("is_punch_criteria_out_matched"))) {
                        is_punch_criteria_matched = 0;
                    }
                }
                // Totals are recomputed from every detail on each call, so after the loop in
                // recalculation the master reflects the last call.
                master.setValue("actual_late_minutes", actual_late_minutes);
                master.setValue("official_total_late_minutes", official_total_late_minutes);
                master.setValue("actual_early_leave_minutes", actual_early_leave_minutes);
                master.setValue("official_total_early_leave_minutes", official_total_early_leave_minutes);
                master.setValue("actual_ot_minutes", actual_ot_minutes);
                master.setValue("official_total_ot_minutes", official_total_ot_minutes);
                master.setValue("is_punch_criteria_matched", is_punch_criteria_matched);
                master.setValue("actual_working_minutes", actual_working_minutes);
                master.setValue("official_working_minutes", official_working_minutes);
                //当天任一班次迟到、早退、加班或旷工，当天即是
                master.setValue("is_late", official_total_late_minutes > 0 ? "1" : "0");
                master.setValue("is_early_leave", official_total_early_leave_minutes > 0 ? "1" : "0");
                master.setValue("is_ot", official_total_ot_minutes > 0 ? "1" : "0");
                master.setValue("is_absense", is_absense ? "1" : "0");
            }

        }
        // The snapshot result is returned, but recalculation does not use it.
        FieldSetEntity result = new FieldSetEntity();
        result.setTableName("bobo");
        result.setValue("master", getMyNeedProperty(master));
        result.setValue("details", detailDt.getData().stream().map(item -> getMyNeedProperty(item)).collect(Collectors.toList()));
        result.setValue("detail", detail.getValues());
        return result;
    }

    /**
     * The TreeMap keeps keys in alphabetical order; a BaseException is printed and the map built
     * so far is returned.
     */
    public static Map<String, Object> getMyNeedProperty(FieldSetEntity fse){
        Map<String, Object> result = new TreeMap<>();
        try {
            result.put("uuid", fse.getValue("uuid"));
            result.put("utc_att_date", fse.getValue("utc_att_date"));
            result.put("schedule_start_utc_time", fse.getValue("schedule_start_utc_time"));
            result.put("schedule_end_utc_time", fse.getValue("schedule_end_utc_time"));
            result.put("official_start_utc_time", fse.getValue("official_start_utc_time"));
            result.put("official_end_utc_time", fse.getValue("official_end_utc_time"));
            result.put("actual_punch_in_utc_datetime", fse.getValue("actual_punch_in_utc_datetime"));
            result.put("actual_punch_out_utc_datetime", fse.getValue("actual_punch_out_utc_datetime"));

        } catch (BaseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Finds the detail by UUID in the table's current order and returns the element before it; a
     * missing UUID leaves index 0 and gives null.
     */
    private FieldSetEntity getPreDetail(FieldSetEntity detail, DataTableEntity detailList) {
        List<FieldSetEntity> collect = detailList.getData();
        int curIndex = 0;
        for (int i = 0; i < collect.size(); i++) {
            if (collect.get(i).getUUID().equals(detail.getUUID())) {
                curIndex = i;
                break;
            }
        }
        return curIndex - 1 >= 0 ? collect.get(curIndex - 1) : null;
    }

    /**
     * Returns the element after the detail in the current order; if no UUID matches, index 0 is
     * used, so the second element comes back whenever the list has two or more.
     */
    private FieldSetEntity getNextDetail(FieldSetEntity detail, DataTableEntity detailList) {
        List<FieldSetEntity> collect = detailList.getData();
        int curIndex = 0;
        for (int i = 0; i < collect.size(); i++) {
            if (collect.get(i).getUUID().equals(detail.getUUID())) {
                curIndex = i;
                break;
            }
        }
        return curIndex + 1 <= collect.size() - 1 ? collect.get(curIndex + 1) : null;
    }

    /**
     * 班次时间同步到官方时间，条件：is_adhoc是时
     * @param fse
     * @throws BaseException
     */
    private void setScheduleTime2OfficialTime(FieldSetEntity fse) throws BaseException {
        // Only is_adhoc "1" triggers the copy; any other value leaves the official times
        // unchanged.
        if("1".equals(fse.getString("is_adhoc"))){
            fse.setValue("official_start_utc_time", fse.getValue("schedule_start_utc_time"));
            fse.setValue("official_end_utc_time", fse.getValue("schedule_end_utc_time"));
        }

    }

    /**
     * A failure on one item is printed and the rest are still processed.
     */
    private void setScheduleTime2OfficialTimeByDT(DataTableEntity dt) {
        dt.getData().forEach(item -> {
            try {
                setScheduleTime2OfficialTime(item);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        });
    }

}
