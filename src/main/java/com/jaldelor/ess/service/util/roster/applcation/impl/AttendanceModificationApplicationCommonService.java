/*
 * Reads attendance-modification applications for one staff member on one day, serving the
 * attendance_modification type. Both getList overloads build a fixed SQL string with positional
 * parameters and run it through the base DAO's listTable. The three-argument form also filters on
 * approval status and selects applicant, submitter and on-behalf columns.
 */
package com.jaldelor.ess.service.util.roster.applcation.impl;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.service.support.AbstractBaseService;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonCode;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonService;

import org.springframework.stereotype.Service;

@Service
public class AttendanceModificationApplicationCommonService extends AbstractBaseService implements ApplicationCommonService {

    @Override
    public String getType() {
        return ApplicationCommonCode.ATTENDANCE_MODIFICATION;
    }

    @Override
    public DataTableEntity getList(String staffId, String date) throws BaseException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.attendance_modification_application_id, m.uuid, m.swift_number, m.attendance_utc_date, m.attendance_time_zone, ");
        sb.append("m.staff_uuid, m.attendance_master_uuid, m.schedule_shift_uuid, m.official_shift_uuid, ");
        sb.append("m.submission_utc_datetime, m.submission_time_zone, m.approval_status, m.approval_flow_task_uuid, ");
        sb.append("m.org_level_uuid, m.remarks, m.created_by, m.created_utc_datetime, m.updated_by, m.updated_utc_datetime ");
        sb.append("FROM ess_att_attendance_modification_application AS m ");
        // TO_DAYS on both sides compares calendar days only, so a date argument carrying any time
        // of day matches every row on that same day.
        sb.append("WHERE m.staff_uuid=? and TO_DAYS(m.attendance_utc_date) = TO_DAYS(?) ");
        // The array order must follow the placeholders: staff id first, then date.
        DataTableEntity result = getBaseDao().listTable(sb.toString(), new String[]{staffId, date});
        return result;
    }

    @Override
    public DataTableEntity getList(String staffId, String date, String status) throws BaseException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.attendance_modification_application_id, m.uuid, m.swift_number, m.attendance_utc_date, m.attendance_time_zone, ");
        sb.append("m.applicant_staff_uuid, m.submit_staff_uuid, m.is_on_behalf, ");
        sb.append("m.attendance_master_uuid, m.schedule_shift_uuid, m.official_shift_uuid, ");
        sb.append("m.submission_utc_datetime, m.submission_time_zone, m.approval_status, m.approval_flow_task_uuid, ");
        sb.append("m.org_level_uuid, m.remarks, m.created_by, m.created_utc_datetime, m.updated_by, m.updated_utc_datetime ");
        sb.append("FROM ess_att_attendance_modification_application AS m ");
        // This overload filters on applicant_staff_uuid rather than staff_uuid, so the same
        // staffId can select different rows than the two-argument form.
        sb.append("WHERE m.applicant_staff_uuid=? and TO_DAYS(m.attendance_utc_date) = TO_DAYS(?) and  m.approval_status=? ");
        // Bind order is staff id, date, then status, matching the three placeholders.
        DataTableEntity result = getBaseDao().listTable(sb.toString(), new String[]{staffId, date, status});
        return result;
    }
}
