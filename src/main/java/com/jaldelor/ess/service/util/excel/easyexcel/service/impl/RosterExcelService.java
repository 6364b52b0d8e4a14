/*
 * Imports a roster spreadsheet whose header row holds dates in dd/MM/yyyy form from column
 * position 2 on, and whose data rows give a staff code under key 0 followed by one shift
 * abbreviation per date column. doImport reads the uploaded file through EasyExcelUtil and checks
 * each staff against the current user and its subordinates (getStaffIds) and each shift against
 * the user's org level (getShiftIds). For each valid cell it either creates the day's roster
 * through RosterCommonService or, when both the roster and the attendance master already exist,
 * rewrites them with updateShift, recalculates through AttendanceCommonService and hands them to
 * saveDay. updateShift relies on setShiftInfo2Master, getEventsByShift, the two sort helpers and
 * setShiftEventInfo2Detail to line up detail rows with the new shift's events. Problems are
 * collected cell by cell and raised together once every cell has been processed.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.base.org.admin.service.StaffManagerService;
import com.jaldelor.ess.service.util.config.exception.code.ExcelErrorCode;
import com.jaldelor.ess.service.util.excel.easyexcel.annotation.ExcelBusinessType;
import com.jaldelor.ess.service.util.excel.easyexcel.config.ExcelEnum;
import com.jaldelor.ess.service.util.excel.easyexcel.entity.ExcelError;
import com.jaldelor.ess.service.util.excel.easyexcel.listener.NoModelListener;
import com.jaldelor.ess.service.util.excel.easyexcel.service.ExcelService;
import com.jaldelor.ess.service.util.excel.easyexcel.util.EasyExcelUtil;
import com.jaldelor.ess.service.util.roster.AttendanceCommonService;
import com.jaldelor.ess.service.util.roster.RosterCommonService;
import com.jaldelor.ess.service.util.roster.constant.EventTypeEnum;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PaddingUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * <p>Title:RosterExcelService</p>
 * <p>Description:导入排班信息</p>
 */
@Service
@ExcelBusinessType(value = ExcelEnum.ROSTER)
public class RosterExcelService extends ExcelService {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(RosterExcelService.class);
    /**
     * Data access used for the staff, user, shift, roster, attendance and event tables read and
     * written below.
     */
    @Autowired
    private BaseDao baseDao;
    /**
     * Used by doImport to build a day's roster for a staff when the roster or the attendance
     * master is missing.
     */
    @Autowired
    private RosterCommonService rosterCommonService;
    /**
     * Recalculates a day's attendance from the master and detail rows that updateShift has
     * rewritten.
     */
    @Autowired
    private AttendanceCommonService attendanceCommonService;
    /**
     * Supplies the subordinate list that getStaffIds uses to limit which staff the current user
     * may roster.
     */
    @Autowired
    private StaffManagerService staffManagerService;

    /**
     * Builds the user ids the current user may roster: its own id first, then the user_id of each
     * subordinate from loadAllSubordinate. doImport rejects any row whose staff user_id is not in
     * this list, and an empty subordinate table leaves only the current user's id.
     */
    private List<String> getStaffIds() throws BaseException {
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        DataTableEntity allSubordinate = staffManagerService.loadAllSubordinate(user.getUser_id());
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(user.getUser_id()));
        if (!CheckUtil.isEmpty(allSubordinate)) {
            for (FieldSetEntity item : allSubordinate.getData()) {
                list.add(item.getString("user_id"));
            }
        }
        return list;
    }

    /**
     * Collects the uuid of each shift stored under the current user's org_level_uuid; a shift
     * found by abbreviation but absent here is reported as not belonging to the company. With no
     * shifts for the org level the list is empty, so every shift cell fails.
     */
    private List<String> getShiftIds() throws BaseException {
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        DataTableEntity shifts = baseDao.listTable("ess_att_shift", "org_level_uuid = ?", new String[]{user.getOrg_level_uuid()});
        List<String> list = new ArrayList<>();
        if (!CheckUtil.isEmpty(shifts)) {
            for (FieldSetEntity item : shifts.getData()) {
                list.add(item.getString("uuid"));
            }
        }
        return list;
    }

    /**
     * Returns the parsed rows when no error was collected; otherwise it throws a BaseException
     * with code 600 whose message is the JSON list of ExcelError entries.
     */
    @Override
    public Object doImport(FieldSetEntity fse) throws Exception {
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        // The upload arrives as a File stored under the value name "file" of the request entity.
        File file = (File) fse.getValue("file");
        NoModelListener noModelListener = null;
        try {
            // try-with-resources closes the stream before the finally block deletes the file, and
            // the file is deleted even when reading throws.
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                noModelListener = EasyExcelUtil.readExcel(102, 100, fileInputStream);
            }
        } finally {
            deleteFile(file);
        }
        // header maps column position to header text and is read with positions 2 up to size minus
        // 1, so its keys are taken to run from 0 without gaps.
        Map<Integer, String> header = noModelListener.getHeader();
        List<Map<String, String>> datas = noModelListener.getDatas();
        // Only a sheet with neither a header nor data rows is rejected here; with an empty header
        // colSize is 0 and no date column is visited.
        if (CollectionUtils.isEmpty(header) && CollectionUtils.isEmpty(datas)) {
            ExceptionUtil.throwBaseException(ExcelErrorCode.EXCEL_DATA_NOT_FOUND);
        }
        // Both permission lists are loaded once per import instead of once per row.
        List<String> staffIds = getStaffIds();
        List<String> shiftIds = getShiftIds();
        List<ExcelError> excelErrors = new ArrayList<ExcelError>();
        int colSize = header.size();
        int rowSize = datas.size();
        // staffCellNo is the one-based column number of the staff code and dateRowNo is sheet row
        // 1, the header holding the dates; error reports combine the column name from
        // excelColIndexToStr with a row number.
        int staffCellNo = 1;
        int dateRowNo = 1;
        LOGGER.info("开始导入共{}行数据......", datas.size());
        for (int i = 0; i < rowSize; i++) {
            // Data rows start on sheet row 2 because row 1 is the header, so datas index 0 is
            // reported as row 2 and index 5 as row 7.
            int rowNo = i + 2;
            Map<String, String> data = datas.get(i);
            String staff_code = data.get(0);
            // A blank staff code is reported but does not set isContinue by itself; the staff
            // lookup below decides whether the row is skipped.
            if (StringUtils.isBlank(staff_code)) {
                EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(staffCellNo) + (rowNo), staff_code, ExcelErrorCode.EXCEL_DATA_IS_NULL);
            }
            boolean isContinue = false;
            // A staff not found by code, or one whose user_id is outside getStaffIds, marks the
            // whole row as failing.
            FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "staff_code=?", new String[]{staff_code}, false);
            if (CheckUtil.isEmpty(staff)) {
                EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(staffCellNo) + (rowNo), staff_code, ExcelErrorCode.EXCEL_STAFF_NOT_EXIST);
                isContinue = true;
            }
            if (!CheckUtil.isEmpty(staff) && !staffIds.contains(staff.getString("user_id"))) {
                EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(staffCellNo) + (rowNo), staff_code, ExcelErrorCode.EXCEL_STAFF_NOT_EXIST_USER);
                isContinue = true;
            }
            // The user record is read only for the log lines naming whose roster changed.
            FieldSetEntity staffUser = CheckUtil.isEmpty(staff) ? null : baseDao.getFieldSetEntityByFilter("mrbase_sys_users", "user_id=?", new String[]{staff.getString("user_id")}, false);
            // isStaffError keeps the row verdict and isContinue is reset to it for each column, so
            // a shift error in one column does not block the next, while a staff error blocks
            // every column yet still lets each date and shift be checked and reported.
            boolean isStaffError = isContinue;
            LOGGER.info("开始导入第{}行数据......", i + 1);
            // Date columns start at position 2; positions 0 and 1 are not visited by this loop.
            for (int j = 2; j < colSize; j++) {
                // Converts the zero-based position to the same one-based numbering staffCellNo = 1
                // uses for position 0, so position 2 becomes 3.
                int cellNo = j + 1;
                String cell = EasyExcelUtil.excelColIndexToStr(cellNo);
                isContinue = isStaffError;
                try {
                    String dateStr = header.get(j);
                    if (StringUtils.isBlank(dateStr)) {
                        // A blank date header is reported against the header row and skips this
                        // cell.
                        EasyExcelUtil.addError(excelErrors, cell + (dateRowNo), dateStr, ExcelErrorCode.EXCEL_DATA_IS_NULL);
                        isContinue = true;
                    }
                    String shift_abbr = data.get(j);
                    // A blank shift is reported here; the lookup by that abbreviation below then
                    // decides whether it also fails as not found.
                    if (StringUtils.isBlank(shift_abbr)) {
                        EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(cellNo) + (rowNo), shift_abbr, ExcelErrorCode.EXCEL_DATA_IS_NULL);
                    }
                    // The header text must match dd/MM/yyyy and becomes midnight UTC of that day;
                    // text that does not parse throws DateTimeParseException, caught below and
                    // reported against this column's header cell.
                    ZonedDateTime rosterDate = StringUtils.isBlank(dateStr) ? null : LocalDate.parse(dateStr, DateTimeFormatter.ofPattern("dd/MM/yyyy")).atStartOfDay(ZoneId.of("UTC"));
                    // The shift is looked up by abbreviation without an org filter and then
                    // checked against getShiftIds, so a found shift from another org level gives
                    // the not-belonging error instead of not-found.
                    FieldSetEntity shift = baseDao.getFieldSetEntityByFilter("ess_att_shift", "shift_abbr=?", new String[]{shift_abbr}, false);
                    if (CheckUtil.isEmpty(shift)) {
                        EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(cellNo) + (rowNo), shift_abbr, ExcelErrorCode.EXCEL_SHIFT_NOT_EXIST);
                        isContinue = true;
                    }
                    if (!CheckUtil.isEmpty(shift) && !shiftIds.contains(shift.getString("uuid"))) {
                        EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(cellNo) + (rowNo), shift_abbr, ExcelErrorCode.EXCEL_SHIFT_NOT_EXIST_COMPANY);
                        isContinue = true;
                    }
                    // Roster and attendance writes happen only when staff, date and shift all
                    // passed.
                    if (!isContinue) {
                        // Both lookups match any record of this staff on the same calendar day,
                        // because TO_DAYS compares day numbers and ignores the time part of the
                        // formatted midnight value.
                        FieldSetEntity roster = baseDao.getFieldSetEntityByFilter("ess_att_roster", "TO_DAYS(roster_utc_datetime) = TO_DAYS(?) and staff_uuid = ?", new String[]{rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), staff.getString("user_id")}, false);
                        FieldSetEntity master = baseDao.getFieldSetEntityByFilter("ess_att_attendance_master", "TO_DAYS(utc_att_date) = TO_DAYS(?) and staff_uuid = ?", new String[]{rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), staff.getString("user_id")}, false);
                        // If after doRoter and the re-read both records exist, the update branch
                        // below reapplies the imported shift; if one is still missing, neither
                        // branch runs.
                        if (CheckUtil.isEmpty(roster) != CheckUtil.isEmpty(master)) {
                            //只有排班或只有考勤时，先补齐缺少的一方，再按新班次更新
                            rosterCommonService.doRoter(staff, rosterDate, shift);
                            roster = baseDao.getFieldSetEntityByFilter("ess_att_roster", "TO_DAYS(roster_utc_datetime) = TO_DAYS(?) and staff_uuid = ?", new String[]{rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), staff.getString("user_id")}, false);
                            master = baseDao.getFieldSetEntityByFilter("ess_att_attendance_master", "TO_DAYS(utc_att_date) = TO_DAYS(?) and staff_uuid = ?", new String[]{rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), staff.getString("user_id")}, false);
                        }
                        // With neither record, doRoter builds the day from the imported shift and
                        // no recalculation is run.
                        if (CheckUtil.isEmpty(roster) && CheckUtil.isEmpty(master)) {
                            rosterCommonService.doRoter(staff, rosterDate, shift);
                            LOGGER.info("{}操作了{}的{}的排班,shift:{}", user.getUser_name(), staffUser.getString("user_name"), rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), shift_abbr);
                        } else if (!CheckUtil.isEmpty(roster) && !CheckUtil.isEmpty(master)) {
                            // With both records, updateShift rewrites roster, master and details
                            // in memory first, so that recalculation receives the new shift data,
                            // and saveDay is then given all three.
                            FieldSetEntity param = new FieldSetEntity();
                            // Details are loaded by master uuid; updateShift may delete some of
                            // them from the table and replaces this table's data with the kept and
                            // new rows.
                            DataTableEntity details = baseDao.listTable("ess_att_attendance_detail", "master_uuid=?", new String[]{master.getString("uuid")});
                            updateShift(roster, shift, master, details);
                            // param carries master and details to recalculation under those value
                            // names.
                            param.setTableName("ess");
                            param.setValue("master", master);
                            param.setValue("details", details);
                            attendanceCommonService.recalculation(param);
                            saveDay(roster, master, details);
                            LOGGER.info("{}操作了{}的{}排班重新计算", user.getUser_name(), staffUser.getString("user_name"), rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        }
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    // A BaseException from any lookup or write for this cell is recorded with its
                    // own code and message against the column name alone, and the loop moves on to
                    // the next cell.
                    EasyExcelUtil.addError(excelErrors, cell, null, e.getCode(), e.getMessage());
                } catch (DateTimeParseException e) {
                    // A date header that does not match dd/MM/yyyy is reported against this
                    // column's header cell.
                    EasyExcelUtil.addError(excelErrors, cell + (dateRowNo), header.get(j), ExcelErrorCode.EXCEL_PARSE_ERROR);
                }
            }
            LOGGER.info("开始导入第{}行数据完成......", i + 1);
        }
        LOGGER.info("导入完成共{}行数据......", datas.size());
        // Errors are checked only after every cell has been processed, so cells that passed have
        // already been written by then; WriteMapNullValue keeps null fields of each ExcelError in
        // the JSON.
        if (!CollectionUtils.isEmpty(excelErrors)) {
            throw new BaseException("600", JSON.toJSONString(excelErrors, SerializerFeature.WriteMapNullValue));
        }
        // On success the raw parsed rows are returned.
        return datas;
    }

    @Override
    public Object doExport(FieldSetEntity fse) throws Exception {
        // doExport returns null for the roster business type.
        return null;
    }

    /**
     * Rewrites one day's roster, attendance master and details to follow the given shift. Details
     * and the shift's events are each sorted by start time and paired by position: the first
     * minSize details are overwritten from the matching events, surplus details are flagged is_del
     * and deleted, and missing ones are built new. For example 3 details and 2 events overwrite
     * details 0 and 1 and delete detail 2, while 1 detail and 3 events overwrite detail 0 and add
     * two. The result is written back into details.
     */
    private void updateShift(FieldSetEntity roster, FieldSetEntity shift, FieldSetEntity master, DataTableEntity details) throws BaseException {
        List<FieldSetEntity> events = null;
        String shift_uuid = shift.getString("uuid");
        List<FieldSetEntity> detailList = details.getData();

        // Roster changes are made only on the entity; storing it is left to the caller.
        roster.setValue("shift_uuid", shift.getUUID());
        roster.setValue("shift_official_abbr", shift.getValue("shift_abbr"));
        roster.setValue("remarks", shift.getString("remarks"));

        events = getEventsByShift(shift_uuid);

        // The master is updated before the early return, so a shift without events or a day
        // without details still gets the new times on its master.
        setShiftInfo2Master(master, shift);

        if (CollectionUtils.isEmpty(detailList) || CollectionUtils.isEmpty(events)) {
            return;
        }
        // Each sort may return a new list, so the final details.setData is what lets the caller's
        // table see added and removed rows.
        detailList = sortListByDetail(detailList);
        events = sortList(events);
        int maxSize = detailList.size() > events.size() ? detailList.size() : events.size();
        int minSize = detailList.size() < events.size() ? detailList.size() : events.size();

        for (int i = 0; i < minSize; i++) {
            setShiftEventInfo2Detail(detailList.get(i), shift, events.get(i));
        }
        if (minSize < maxSize) {
            // Surplus details are only flagged here; the filters below split them off and delete
            // them.
            if (detailList.size() > events.size()) {
                for (int i = minSize; i < maxSize; i++) {
                    detailList.get(i).setValue("is_del", "1");
                }
            } else {
                // New details copy date, time zone and staff from the master before
                // setShiftEventInfo2Detail runs, because it reads utc_att_date from the item to
                // place the event times; late, early and overtime minutes start at 0.
                for (int i = minSize; i < maxSize; i++) {
                    FieldSetEntity item = new FieldSetEntity();
                    item.setTableName("ess_att_attendance_detail");
                    item.setValue("utc_att_date", master.getValue("utc_att_date"));
                    item.setValue("utc_att_time_zone", master.getValue("utc_att_time_zone"));
                    item.setValue("staff_uuid", master.getValue("staff_uuid"));
                    item.setValue("late_minutes", 0);
                    item.setValue("early_leave_minutes", 0);
                    item.setValue("ot_minutes_before", 0);
                    item.setValue("ot_minutes_after", 0);
                    FieldSetEntity newDetail = setShiftEventInfo2Detail(item, shift, events.get(i));
                    detailList.add(newDetail);
                }
            }
        }
        // is_del gathers rows whose flag is "1" and the next filter keeps rows whose flag is
        // absent or any other value, so every row lands in exactly one of the two lists.
        List<FieldSetEntity> is_del = detailList.stream().filter(item -> !Objects.isNull(UOOUtil.get(item, "is_del")) && "1".equals(UOOUtil.get(item, "is_del").toString())).collect(Collectors.toList());
        detailList = detailList.stream().filter(item -> Objects.isNull(UOOUtil.get(item, "is_del")) || !Objects.isNull(UOOUtil.get(item, "is_del")) && !"1".equals(UOOUtil.get(item, "is_del").toString())).collect(Collectors.toList());
        if (!CheckUtil.isEmpty(is_del)) {
            for (FieldSetEntity item : is_del) {
                // Flagged rows are deleted from the table by uuid here, before recalculation and
                // saveDay run in the caller.
                baseDao.delete("ess_att_attendance_detail", "uuid = ?", new String[]{item.getString("uuid")});
            }
        }
        details.setData(detailList);
    }

    /**
     * Sets the master's schedule and official shift and times from the shift, giving both copies
     * identical values and marking is_adhoc 1. Each time is utc_att_date plus the shift's minute
     * offset minus its time-zone minutes, read as UTC: with utc_att_date at midnight,
     * start_utc_time 540 and start_time_time_zone 480, the start becomes 01:00 UTC of that day.
     */
    private void setShiftInfo2Master(FieldSetEntity item, FieldSetEntity shift) throws BaseException {
        item.setTableName("ess_att_attendance_master");
        String shift_uuid = shift.getString("uuid");
        Long shift_start_date = shift.getLong("start_utc_time");
        Long shift_start_time_zone = shift.getLong("start_time_time_zone");
        Long shift_end_date = shift.getLong("end_utc_time");
        Long shift_end_time_zone = shift.getLong("end_time_time_zone");
        // utc_att_date must already be set on the master, since every time below is derived from
        // it.
        String utc_att_date = item.getDate("utc_att_date", "yyyy-MM-dd HH:mm:ss");
        ZonedDateTime sdate = LocalDateTime.parse(utc_att_date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusMinutes(shift_start_date).minusMinutes(shift_start_time_zone).atZone(ZoneId.of("UTC"));
        ZonedDateTime edate = LocalDateTime.parse(utc_att_date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusMinutes(shift_end_date).minusMinutes(shift_end_time_zone).atZone(ZoneId.of("UTC"));

        item.setValue("schedule_shift_uuid", shift_uuid);
        item.setValue("schedule_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
        item.setValue("schedule_start_time_zone", shift_start_time_zone);
        item.setValue("schedule_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
        item.setValue("schedule_end_time_zone", shift_end_time_zone);

        item.setValue("official_shift_uuid", shift_uuid);
        item.setValue("official_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
        item.setValue("official_start_time_zone", shift_start_time_zone);
        item.setValue("official_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
        item.setValue("official_end_time_zone", shift_end_time_zone);

        // 是否在保班期间
        FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new String[]{item.getString("staff_uuid")}, false);
        // is_onduty comes from the staff's shift property for the shift's property group on this
        // date: 1 when its value is "1", otherwise 0, and 0 when no property is found.
        FieldSetEntity onDuty = PropertyUtil.getShiftProperty(staff, "is_onduty", shift.getString("shift_property_group_uuid"), utc_att_date);
        Integer duty = 0;
        if (!CheckUtil.isEmpty(onDuty)) {
            duty = onDuty.getString("value").equals("1") ? 1 : 0;
        }
        item.setValue("is_onduty", duty);

        item.setValue("is_adhoc", 1);
    }

    /**
     * Fills one attendance detail from a shift event and returns it, so updateShift can use it for
     * both existing and newly built rows. Start and end follow the master's rule with the event's
     * minutes: utc_att_date plus the event offset minus its time-zone minutes, in UTC, and the
     * raw, schedule and official times all receive these same instants. Schedule working minutes
     * take the event's total_minutes while official and actual minutes are set to 0.
     */
    private FieldSetEntity setShiftEventInfo2Detail(FieldSetEntity item, FieldSetEntity shift, FieldSetEntity event) throws BaseException {
        if (CheckUtil.isEmpty(item)) {
            item = new FieldSetEntity();
        }
        item.setTableName("ess_att_attendance_detail");
        String shift_uuid = shift.getString("uuid");
        Long event_start_date = event.getLong("start_utc_time");
        Long event_start_time_zone = event.getLong("start_time_time_zone");
        Long event_end_date = event.getLong("end_utc_time");
        Long event_end_time_zone = event.getLong("end_time_time_zone");

        // The item must already carry utc_att_date; for new rows updateShift copies it from the
        // master before calling.
        String utc_att_date = item.getDate("utc_att_date", "yyyy-MM-dd HH:mm:ss");

        ZonedDateTime sdate = LocalDateTime.parse(utc_att_date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusMinutes(event_start_date).minusMinutes(event_start_time_zone).atZone(ZoneId.of("UTC"));
        ZonedDateTime edate = LocalDateTime.parse(utc_att_date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusMinutes(event_end_date).minusMinutes(event_end_time_zone).atZone(ZoneId.of("UTC"));

        item.setValue("status_uuid", "111");

        // raw 信息
        item.setValue("raw_shift_uuid", shift.getUUID());
        item.setValue("raw_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
        item.setValue("raw_start_time_zone", shift.getValue("start_time_time_zone"));
        item.setValue("raw_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
        item.setValue("raw_end_time_zone", shift.getValue("end_time_time_zone"));

        // 排班信息
        item.setValue("schedule_shift_uuid", shift_uuid);
        item.setValue("schedule_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
        item.setValue("schedule_start_time_zone", event_start_time_zone);
        item.setValue("schedule_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
        item.setValue("schedule_end_time_zone", event_end_time_zone);

        // 正式信息
        item.setValue("official_shift_uuid", shift_uuid);
        item.setValue("official_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
        item.setValue("official_start_time_zone", event_start_time_zone);
        item.setValue("official_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
        item.setValue("official_end_time_zone", event_end_time_zone);

        // 是否在保班期间
        FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new String[]{item.getString("staff_uuid")}, false);
        // On-duty and both punch flags use one rule: the staff's event property for the event's
        // property group on this date gives 1 when its value is "1", else 0, and 0 when the
        // property is absent.
        FieldSetEntity onDuty = PropertyUtil.getEventProperty(staff, "is_onduty", event.getString("event_property_group_uuid"), utc_att_date);
        Integer duty = 0;
        if (!CheckUtil.isEmpty(onDuty)) {
            duty = onDuty.getString("value").equals("1") ? 1 : 0;
        }

        item.setValue("is_onduty", duty);

        item.setValue("total_minutes", event.getValue("total_minutes"));
        item.setValue("schedule_working_minutes", event.getValue("total_minutes"));
        item.setValue("official_working_minutes", 0);
        item.setValue("actual_working_minutes", 0);

        // event信息
        item.setValue("event_type_uuid", event.getValue("event_type_uuid"));
        item.setValue("event_type_code", event.getValue("event_type_uuid"));
        item.setValue("event_uuid", event.getUUID());
        // 事件类型
        FieldSetEntity eventType = baseDao.getFieldSetEntity("ess_att_event_type", event.getString("event_type_uuid"), false);
        if (!CheckUtil.isEmpty(eventType)) {
            String table_name = eventType.getString("table_name");
            if (EventTypeEnum.DUTY.getTable().equals(table_name)) {
                item.setValue("eventType", EventTypeEnum.DUTY.getCode());
            } else if (EventTypeEnum.MEAL.getTable().equals(table_name)) {
                item.setValue("eventType", EventTypeEnum.MEAL.getCode());
            } else if (EventTypeEnum.BREAK.getTable().equals(table_name)) {
                item.setValue("eventType", EventTypeEnum.BREAK.getCode());
            } else {
                // 默认是上班
                item.setValue("eventType", EventTypeEnum.DUTY.getCode());
            }
        }
        Integer inPunch = 0;
        Integer outPunch = 0;
        FieldSetEntity inPunchObj = PropertyUtil.getEventProperty(staff, "is_require_punch_in", event.getString("event_property_group_uuid"), utc_att_date);
        FieldSetEntity outPunchObj = PropertyUtil.getEventProperty(staff, "is_require_punch_out", event.getString("event_property_group_uuid"), utc_att_date);
        if (!CheckUtil.isEmpty(inPunchObj)) {
            inPunch = inPunchObj.getString("value").equals("1") ? 1 : 0;
        }
        if (!CheckUtil.isEmpty(outPunchObj)) {
            outPunch = outPunchObj.getString("value").equals("1") ? 1 : 0;
        }
        item.setValue("is_punch_in_required", inPunch);
        item.setValue("is_punch_out_required", outPunch);
        item.setValue("event_property_group_uuid", event.getValue("event_property_group_uuid"));
        // org_level_uuid is taken from the staff looked up by the detail's staff_uuid.
        item.setValue("org_level_uuid", staff.getValue("org_level_uuid"));
        PaddingUtil.setAddOrUpdateMessage(item);
        return item;
    }

    /**
     * Resolves a shift's events in two steps: each mapping row gives an event type and an event
     * uuid, the event type's table_name names the table holding that event, and the event is read
     * from there. Events not found are skipped, and a BaseException on one mapping is printed and
     * that mapping skipped, so the result may hold fewer events than mappings. Order follows the
     * mapping table; updateShift sorts it afterwards.
     */
    public List<FieldSetEntity> getEventsByShift(String shiftId) throws BaseException {
        List<FieldSetEntity> events = new ArrayList<>();
        DataTableEntity dataTableEntity = baseDao.listTable("ess_att_map_shift_event", "shift_uuid=?", new String[]{shiftId});
        if (!CheckUtil.isEmpty(dataTableEntity)) {
            dataTableEntity.getData().forEach(fse -> {
                try {
                    String event_type_uuid = fse.getString("event_type_uuid");
                    FieldSetEntity eventType = baseDao.getFieldSetEntity("ess_att_event_type", event_type_uuid, false);
                    String event_uuid = fse.getString("event_uuid");
                    String table_name = eventType.getString("table_name");
                    FieldSetEntity event = baseDao.getFieldSetEntity(table_name, event_uuid, false);
                    if (!CheckUtil.isEmpty(event)) {
                        events.add(event);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            });
        }
        return events;
    }

    /**
     * Sorts events by start_utc_time ascending into a new list; a list of zero or one element is
     * returned as is, and a pair whose value read throws BaseException is treated as equal.
     */
    private List<FieldSetEntity> sortList(List<FieldSetEntity> list) {
        if (list.size() > 1) {
            list = list.stream().sorted((fse1, fse2) -> {
                try {
                    return fse1.getInteger("start_utc_time").compareTo(fse2.getInteger("start_utc_time"));
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return 0;
            }).collect(Collectors.toList());
        }
        return list;
    }

    /**
     * Orders detail rows by official_start_utc_time, the same way sortList orders events, so each
     * detail lines up with the event at the same position.
     */
    private List<FieldSetEntity> sortListByDetail(List<FieldSetEntity> list) {
        if (list.size() > 1) {
            list = list.stream().sorted((fse1, fse2) -> {
                try {
                    return fse1.getDate("official_start_utc_time").compareTo(fse2.getDate("official_start_utc_time"));
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return 0;
            }).collect(Collectors.toList());
        }
        return list;
    }
}
