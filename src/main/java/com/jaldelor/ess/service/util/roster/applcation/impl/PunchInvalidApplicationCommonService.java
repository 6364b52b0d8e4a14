/*
 * Reads punch-invalid applications for one staff member whose linked punch record falls on a given
 * day, serving the punch_invalid type. Each overload joins the punch records master only to filter
 * on its punch time, and runs the fixed SQL through the base DAO's listTable. The three-argument
 * form filters on applicant_staff_uuid and approval status and adds submitter and on-behalf
 * columns.
 */
package com.jaldelor.ess.service.util.roster.applcation.impl;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.service.support.AbstractBaseService;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonCode;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonService;

import org.springframework.stereotype.Service;

@Service
public class PunchInvalidApplicationCommonService extends AbstractBaseService implements ApplicationCommonService {

    @Override
    public String getType() {
        return ApplicationCommonCode.PUNCH_INVALID;
    }

    @Override
    public DataTableEntity getList(String staffId, String date) throws BaseException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.punch_invalid_record_id, m.uuid, m.swift_number, m.staff_uuid, ");
        sb.append("m.invalid_reason_uuid, m.invalid_reason_text, m.punch_record_master_uuid, m.submission_utc_datetime, ");
        sb.append("m.submission_time_zone, m.approval_status, ");
        sb.append("m.approval_flow_task_uuid, m.notes, m.approval_notes, m.org_level_uuid, m.remarks, ");
        sb.append("m.created_by, m.created_utc_datetime, m.updated_by, m.updated_utc_datetime ");
        sb.append("FROM ess_punch_invalid_record_application AS m ");
        // Because the WHERE clause tests p.punch_utc_datetime, an application with no matching
        // punch master row gets a null there and is dropped, so this left join filters like an
        // inner join.
        sb.append("LEFT JOIN ess_punch_records_master p ");
        sb.append("ON m.punch_record_master_uuid = p.uuid ");
        // The day is taken from the punch time, not the submission time, so an application
        // submitted on a later day still matches the day of its punch.
        sb.append(" WHERE m.staff_uuid=?  and TO_DAYS(p.punch_utc_datetime) = TO_DAYS(?) ");
        // Bind order is staff id, then date.
        DataTableEntity result = getBaseDao().listTable(sb.toString(), new String[]{staffId, date});
        return result;
    }

    @Override
    public DataTableEntity getList(String staffId, String date, String status) throws BaseException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.punch_invalid_record_id, m.uuid, m.swift_number, m.applicant_staff_uuid, ");
        sb.append("m.submit_staff_uuid, m.is_on_behalf, ");
        sb.append("m.invalid_reason_uuid, m.invalid_reason_text, m.punch_record_master_uuid, m.submission_utc_datetime, ");
        sb.append("m.submission_time_zone, m.approval_status, ");
        sb.append("m.approval_flow_task_uuid, m.notes, m.approval_notes, m.org_level_uuid, m.remarks, ");
        sb.append("m.created_by, m.created_utc_datetime, m.updated_by, m.updated_utc_datetime ");
        sb.append("FROM ess_punch_invalid_record_application AS m ");
        sb.append("LEFT JOIN ess_punch_records_master p ");
        sb.append("ON m.punch_record_master_uuid = p.uuid ");
        // This overload matches applicant_staff_uuid rather than staff_uuid, so the same staffId
        // can select different rows than the two-argument form.
        sb.append(" WHERE m.applicant_staff_uuid=?  and TO_DAYS(p.punch_utc_datetime) = TO_DAYS(?) and m.approval_status=? ");
        // Bind order is applicant id, day, then approval status.
        DataTableEntity result = getBaseDao().listTable(sb.toString(), new String[]{staffId, date, status});
        return result;
    }
}
