/*
 * Looks up the value of a configurable property that is in force at a point in time, for events,
 * shifts, rosters, leave and claim types, staff and companies. Each getter runs a parameterised
 * query on its own property table and keeps only rows whose effective_utc_datetime is at or before
 * a cutoff. It orders those rows newest first and returns row 0, or null when none match.
 * getProperty maps a type key to the matching getter, which uses the current UTC time as cutoff,
 * while the dateTime overloads let the caller choose the cutoff. All queries go through baseDao,
 * reached via IBaseService.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.service.base.IBaseService;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class PropertyUtil implements IBaseService {
    /**
     * Type keys accepted by getProperty, each selecting one getter; any other string, or null,
     * matches no branch and getProperty returns null.
     */
    public static String EVENT = "event";
    public static String SHIFT = "shift";
    public static String ROSTER = "roster";
    public static String LEAVE_TRANSACTION_TYPE = "leaveTransactionType";
    public static String LEAVE_TYPE = "leaveType";
    public static String CLAIM_TRANSACTION_TYPE = "claimTransactionType";
    public static String CLAIM_TYPE = "claimType";
    public static String STAFF = "staff";
    public static String COMPANY = "company";


    /**
     * values[0] is always the property code and values[1] the group UUID, or the staff ID for
     * STAFF, so every type except COMPANY needs at least two values or an
     * ArrayIndexOutOfBoundsException is thrown before any query runs.
     */
    public static FieldSetEntity getProperty(String propertyType, String... values) throws BaseException {

        FieldSetEntity property = null;
        if (EVENT.equals(propertyType)) {
            property = getEventProperty(values[0], values[1]);

        } else if (SHIFT.equals(propertyType)) {
            property = getShiftProperty(values[0], values[1]);

        } else if (ROSTER.equals(propertyType)) {
            property = getRosterProperty(values[0], values[1]);

        } else if (LEAVE_TRANSACTION_TYPE.equals(propertyType)) {
            property = getLeaveTransactionTypeProperty(values[0], values[1]);

        } else if (LEAVE_TYPE.equals(propertyType)) {
            property = getLeaveTypeProperty(values[0], values[1]);

        } else if (CLAIM_TRANSACTION_TYPE.equals(propertyType)) {
            property = getClaimTransactionTypeProperty(values[0], values[1]);

        } else if (CLAIM_TYPE.equals(propertyType)) {
            property = getClaimTypeProperty(values[0], values[1]);

        } else if (STAFF.equals(propertyType)) {
            // An empty staff ID is passed on as null so getStaffProperty looks up the logged-in
            // user's own staff record instead.
            property = getStaffProperty(values[0], StringUtils.isEmpty(values[1]) ? null : values[1]);

        } else if (COMPANY.equals(propertyType)) {
            // Company lookups take no group; the scope comes from the current user inside
            // getCompanyProperty.
            property = getCompanyProperty(values[0]);
        }
        return property;
    }

    /**
     * Returns the event property row with this master code and group that is in force now, or null
     * if none has become effective yet.
     */
    public static FieldSetEntity getEventProperty(String propertyCode, String propertyGroupUUID) throws BaseException {
        // The cutoff is the current UTC time in yyyy-MM-dd HH:mm:ss, bound as a string parameter;
        // rows whose effective time lies after it are excluded.
        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.event_property_master_uuid, p.event_property_master_code, p.value, p.event_property_group_uuid, p.effective_utc_datetime, p.effective_time_zone, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM ess_att_event_property p ");
        sb.append("WHERE p.event_property_master_code = ? AND p.event_property_group_uuid = ?  AND effective_utc_datetime <= ? ");
        // Newest first, so row 0 is the value in force at the cutoff: with rows effective last
        // week, yesterday and next month, the filter drops next month and yesterday's row is
        // returned.
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode,propertyGroupUUID, now});
        // No matching row leaves property null, so callers get null rather than an exception for
        // an unconfigured property.
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }
    /**
     * Same lookup as the two-argument version, but the cutoff is the caller's dateTime bound
     * unchanged, so it must be in a form the database compares correctly with
     * effective_utc_datetime.
     */
    public static FieldSetEntity getEventProperty(FieldSetEntity staff, String propertyCode, String propertyGroupUUID,String dateTime) throws BaseException {
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.event_property_master_uuid, p.event_property_master_code, p.value, p.event_property_group_uuid, p.effective_utc_datetime, p.effective_time_zone, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM ess_att_event_property p ");
        sb.append("WHERE p.event_property_master_code = ? AND p.event_property_group_uuid = ? AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode,propertyGroupUUID, dateTime});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }

    /**
     * Shift counterpart of getEventProperty, reading ess_att_shift_property by master code and
     * shift group as of the current UTC time.
     */
    public static FieldSetEntity getShiftProperty(String propertyCode, String propertyGroupUUID) throws BaseException {

        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.shift_property_master_uuid, p.shift_property_master_code, p.value, p.shift_property_group_uuid, p.effective_utc_datetime, p.effective_time_zone, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM ess_att_shift_property p ");
        sb.append("WHERE p.shift_property_master_code = ? AND p.shift_property_group_uuid = ? AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode, propertyGroupUUID,now});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }
    /**
     * Joins the shift property master table on the code, so a property row is returned only when a
     * master row with that code exists. The result carries every column of the property row plus
     * the master's property_master_code, and the cutoff is the caller's dateTime.
     */
    public static FieldSetEntity getShiftProperty(FieldSetEntity staff, String propertyCode, String propertyGroupUUID,String dateTime) throws BaseException {

        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.*, m.property_master_code ");
        sb.append("FROM ess_att_shift_property p, ess_shift_property_master m ");
        sb.append("WHERE p.shift_property_master_code = m.property_master_code AND m.property_master_code = ? AND p.shift_property_group_uuid = ?  and p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        // If several master rows shared one code, each property row would appear once per master
        // row, but row 0 would still be the newest effective one.
        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode,propertyGroupUUID,dateTime});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }

    /**
     * Roster counterpart of getEventProperty: newest row of ess_att_roster_property for this code
     * and roster group that is effective at the current UTC time.
     */
    public static FieldSetEntity getRosterProperty(String propertyCode, String propertyGroupUUID) throws BaseException {

        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.roster_property_master_uuid, p.roster_property_master_code, p.value, p.effective_utc_datetime, p.effective_time_zone, p.roster_property_group_uuid, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM ess_att_roster_property p ");
        sb.append("WHERE p.roster_property_master_code = ? AND p.roster_property_group_uuid = ?  AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode, propertyGroupUUID, now});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }

    /**
     * Leave transaction type counterpart of getEventProperty, keyed by master code and transaction
     * type group, with the current UTC time as cutoff.
     */
    public static FieldSetEntity getLeaveTransactionTypeProperty(String propertyCode, String propertyGroupUUID) throws BaseException {

        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.leave_transaction_type_property_master_uuid, p.leave_transaction_type_property_master_code, p.value, p.leave_transaction_type_property_group_uuid, p.effective_utc_datetime, p.effective_time_zone, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM ess_lv_leave_transaction_type_property p ");
        sb.append("WHERE p.leave_transaction_type_property_master_code = ? AND p.leave_transaction_type_property_group_uuid = ?  AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode, propertyGroupUUID, now});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }

    /**
     * Leave type counterpart of getEventProperty, keyed by master code and leave type group, with
     * the current UTC time as cutoff.
     */
    public static FieldSetEntity getLeaveTypeProperty(String propertyCode, String propertyGroupUUID) throws BaseException {

        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.leave_type_property_master_uuid, p.leave_type_property_master_code, p.value, p.leave_type_property_group_uuid, p.effective_utc_datetime, p.effective_time_zone, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM ess_lv_leave_type_property p ");
        sb.append("WHERE p.leave_type_property_master_code = ? AND p.leave_type_property_group_uuid = ? AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode, propertyGroupUUID, now});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }

    /**
     * Claim transaction type counterpart of getEventProperty, keyed by master code and claim
     * transaction type group, with the current UTC time as cutoff.
     */
    public static FieldSetEntity getClaimTransactionTypeProperty(String propertyCode, String propertyGroupUUID) throws BaseException {

        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.claim_transaction_type_property_master_uuid, p.claim_transaction_type_property_master_code, p.value, p.claim_transaction_type_property_group_uuid, p.effective_utc_datetime, p.effective_time_zone, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM ess_clm_claim_transaction_type_property p ");
        sb.append("WHERE p.claim_transaction_type_property_master_code = ? AND p.claim_transaction_type_property_group_uuid = ?  AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode, propertyGroupUUID, now});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }

    /**
     * Claim type counterpart of getEventProperty, keyed by master code and claim type group, with
     * the current UTC time as cutoff.
     */
    public static FieldSetEntity getClaimTypeProperty(String propertyCode, String propertyGroupUUID) throws BaseException {

        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.claim_type_property_master_uuid, p.claim_type_property_master_code, p.value, p.claim_type_property_group_uuid, p.effective_utc_datetime, p.effective_time_zone, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM ess_clm_claim_type_property p ");
        sb.append("WHERE p.claim_type_property_master_code = ? AND p.claim_type_property_group_uuid = ? AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode, propertyGroupUUID, now});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }


    /**
     * Returns the newest staff property row for one staff member that is in force now, or null.
     */
    public static FieldSetEntity getStaffProperty(String propertyCode, String staffID) throws BaseException {
        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // A null or empty staffID means the logged-in user; the user_id field of that user's
        // current staff record is the value matched against staff_uuid.
        if (StringUtils.isEmpty(staffID)) {
            SystemUser user = SpringMVCContextHolder.getCurrentUser();
            staffID = user.getCurrentStaff().getString("user_id");
        }

        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.staff_uuid, p.staff_property_master_uuid, p.staff_property_master_code, p.value, p.effective_utc_datetime, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM mrbase_sys_staff_property p ");
        sb.append("WHERE p.staff_uuid = ? AND p.staff_property_master_code = ? AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        // The parameter order follows the WHERE clause, so the staff ID comes before the code
        // here, unlike the group-keyed getters.
        DataTableEntity dt = baseDao.listTable(sb.toString(), new Object[]{staffID, propertyCode, now});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;

    }
    /**
     * Takes the staff ID as given, with no fallback to the logged-in user. The cutoff is the
     * caller's dateTime bound unchanged.
     */
    public static FieldSetEntity getStaffProperty(String propertyCode, String staffId,String dateTime) throws BaseException {
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.staff_uuid, p.staff_property_master_uuid, p.staff_property_master_code, p.value, p.effective_utc_datetime, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM mrbase_sys_staff_property p ");
        sb.append("WHERE p.staff_uuid = ? AND p.staff_property_master_code = ? AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new Object[]{staffId, propertyCode,dateTime});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;
    }


    /**
     * The scope comes from the logged-in user and not from an argument: rows must match that
     * user's org_level_uuid, so the same code can return different rows for users in different
     * organisation levels.
     */
    public static FieldSetEntity getCompanyProperty(String propertyCode) throws BaseException {

        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        FieldSetEntity property = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT p.uuid, p.company_uuid, p.company_property_master_uuid, p.company_property_master_code, p.value, p.effective_utc_datetime, p.org_level_uuid, p.remarks, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM mrbase_sys_company_property p ");
        sb.append("WHERE p.company_property_master_code = ? AND p.org_level_uuid = ? AND p.effective_utc_datetime <= ? ");
        sb.append("ORDER BY p.effective_utc_datetime DESC ");

        DataTableEntity dt = baseDao.listTable(sb.toString(), new String[]{propertyCode, user.getOrg_level_uuid(), now});
        if (!CheckUtil.isEmpty(dt)) {
            property = dt.getFieldSetEntity(0);
        }

        return property;

    }

}
