/*
 * Reads leave applications for an applicant whose start day equals a given day, serving the leave
 * type. The two-argument form joins the leave type for its name, abbreviation and color. The
 * status-filtered form also joins the applicant and submitter staff rows and their job posts. It
 * then registers submitter aliases, passes the table through the DAO's internationalisation step,
 * and maps avatar file references on each row using one shared file token.
 */
package com.jaldelor.ess.service.util.roster.applcation.impl;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.service.support.AbstractBaseService;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonCode;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import org.springframework.stereotype.Service;

@Service
public class LeaveApplicationCommonService extends AbstractBaseService implements ApplicationCommonService {

    @Override
    public String getType() {
        return ApplicationCommonCode.LEAVE;
    }

    @Override
    public DataTableEntity getList(String staffId, String date) throws BaseException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.leave_application_record_id, m.uuid, m.swift_number, m.submit_staff_uuid, ");
        sb.append("m.applicant_staff_uuid, m.leave_transaction_type_uuid, m.leave_type_uuid,  ");
        sb.append("m.leave_reason_uuid, m.leave_reason_text,  ");
        sb.append("m.start_utc_datetime, m.start_time_time_zone, ");
        sb.append("m.end_utc_datetime, m.end_time_time_zone, ");
        sb.append("m.leave_period, m.number_of_day, m.number_of_minutes, ");
        sb.append("m.total_minutes, m.is_locked, m.submission_utc_datetime, m.submission_time_zone, ");
        sb.append("m.approval_status, m.approval_flow_task_uuid, m.cancellation_reason_uuid, ");
        sb.append("m.notes, m.approval_notes, m.allow_cancellation_time_zone, ");
        sb.append("m.allow_cancellation_utc_datetime, m.is_on_behalf, ");
        sb.append("m.org_level_uuid, m.remarks, ");
        sb.append("m.data_json, m.created_by, m.created_utc_datetime, m.updated_by, m.updated_utc_datetime, ");
        sb.append("l.uuid,l.leave_type_name,l.leave_type_abbr,l.color_code ");
        sb.append("FROM ess_lv_leave_application_record AS m ");
        // The left join keeps applications whose leave type row is absent, leaving the type
        // columns null.
        sb.append("LEFT JOIN ess_lv_leave_type l ");
        sb.append("ON m.leave_type_uuid = l.uuid ");
        // Only the start day is compared, so a leave that began on an earlier day and runs through
        // the requested day is not returned.
        sb.append("WHERE m.applicant_staff_uuid=? and TO_DAYS(m.start_utc_datetime) = TO_DAYS(?) ");
        DataTableEntity result = getBaseDao().listTable(sb.toString(), new String[]{staffId, date});
        return result;
    }

    @Override
    public DataTableEntity getList(String staffId, String date, String status) throws BaseException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.leave_application_record_id, m.uuid, m.swift_number, m.submit_staff_uuid, ");
        sb.append("m.applicant_staff_uuid, m.leave_transaction_type_uuid, m.leave_type_uuid,  ");
        sb.append("m.leave_reason_uuid, m.leave_reason_text,  ");
        sb.append("m.start_utc_datetime, m.start_time_time_zone, ");
        sb.append("m.end_utc_datetime, m.end_time_time_zone, ");
        sb.append("m.leave_period, m.number_of_day, m.number_of_minutes, ");
        sb.append("m.total_minutes, m.is_locked, m.submission_utc_datetime, m.submission_time_zone, ");
        sb.append("m.approval_status, m.approval_flow_task_uuid, m.cancellation_reason_uuid, ");
        sb.append("m.notes, m.approval_notes, m.allow_cancellation_time_zone, ");
        sb.append("m.allow_cancellation_utc_datetime, m.is_on_behalf, ");
        sb.append("m.org_level_uuid, m.remarks, ");
        sb.append("m.data_json, m.created_by, m.created_utc_datetime, m.updated_by, m.updated_utc_datetime, ");
        sb.append("l.uuid,l.leave_type_name,l.leave_type_abbr,l.color_code, ");
        sb.append("s.uuid,s.preferred_name,s.staff_avatar, ");
        sb.append("p.uuid,p.job_post_name, ");
        // The submitter's staff and post come from the same tables as the applicant's, so their
        // columns carry submit_ aliases to keep them apart from the applicant's preferred_name,
        // staff_avatar and job_post_name.
        sb.append("s2.uuid,s2.preferred_name as submit_preferred_name,s2.staff_avatar as submit_staff_avatar, ");
        sb.append("p2.uuid,p2.job_post_name as submit_job_post_name ");
        sb.append("FROM ess_lv_leave_application_record AS m ");
        sb.append("LEFT JOIN ess_lv_leave_type l ");
        sb.append("ON m.leave_type_uuid = l.uuid ");
        sb.append("LEFT JOIN mrbase_sys_staffs s ");
        sb.append("ON m.applicant_staff_uuid = s.uuid ");
        sb.append("LEFT JOIN mrbase_sys_job_posts p ");
        sb.append("ON s.job_post_uuid = p.uuid ");
        sb.append("LEFT JOIN mrbase_sys_staffs s2 ");
        sb.append("ON m.submit_staff_uuid = s2.uuid ");
        sb.append("LEFT JOIN mrbase_sys_job_posts p2 ");
        sb.append("ON s2.job_post_uuid = p2.uuid ");
        // Bind order is applicant id, day, then approval status.
        sb.append("WHERE m.applicant_staff_uuid=? and TO_DAYS(m.start_utc_datetime) = TO_DAYS(?) and m.approval_status= ? ");
        DataTableEntity result = getBaseDao().listTable(sb.toString(), new String[]{staffId, date, status});
        // These alias registrations tie each submit_ column back to its source table field in the
        // result metadata, before the table is handed to the internationalisation call below.
        result.getMeta().addAliasField("mrbase_sys_staffs.preferred_name", "submit_preferred_name");
        result.getMeta().addAliasField("mrbase_sys_job_posts.job_post_name", "submit_job_post_name");
        result.getMeta().addAliasField("mrbase_sys_staffs.staff_avatar", "submit_staff_avatar");
        // The returned table replaces the queried one, so later steps work on the post-processed
        // rows.
        result = getBaseDao().listInternationDataTable(result, null);
        // The file token is fetched only when there are rows to map.
        if (!CheckUtil.isEmpty(result)) {
            // One token is fetched and reused for every row instead of once per row.
            String fileToken = ValueUtil.getFileToken();
            for (FieldSetEntity item : result.getData()) {
                // Both the applicant's and the submitter's avatar fields on each row are mapped
                // with the shared token.
                ValueUtil.fileURLMapping2String(item, fileToken, "staff_avatar", "submit_staff_avatar");
            }
        }
        return result;
    }
}
