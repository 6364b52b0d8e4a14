/*
 * Exercises the leave ledger service the same way: seed rows through JdbcTemplate, add or modify
 * records through the service, then read records and the balance back as strings. Minutes are
 * expected to split into days of the staff's 480 standard working minutes. An ENTITLEMENT whose
 * type has expiry properties is expected to expire 30 days ahead, so both the day split and the
 * date appear in the checks. Later records consume the first entitlement through a source
 * application.
 */
package com.jaldelor.ess.service.util.service.leave;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.SignedIn;
import com.jaldelor.ess.service.util.service.leave.idel.ILeaveTransactionTypeAndRecordService;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The leave ledger of staff 9301 (org lv-org, 480 standard working minutes a day), signed in, for leave type lv-type:
 * its entitlements expire 30 days after they are granted.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LeaveTransactionTypeAndRecordServiceTest {

    /**
     * Source table written on TAKEN and CANCEL records; a CANCEL naming this table and the same
     * application uuid is expected to act on that application's TAKEN.
     */
    private static final String APPLICATION = "ess_lv_leave_application_record";

    @Autowired
    private ILeaveTransactionTypeAndRecordService ledger;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Clears leftovers for staff 9301, type lv-type and properties whose uuid starts with lv-.
     * Then seeds the user and staff, a standard_working_minutes of 480, the three transaction
     * types and the two lv-group properties is_expiry and expiry_day_after 30, which only
     * ENTITLEMENT points to, and a zero balance row lv-balance.
     */
    @BeforeEach
    void rows() {
        jdbc.update("DELETE FROM ess_lv_leave_transaction_record_log WHERE staff_uuid = '9301'");
        jdbc.update("DELETE FROM ess_lv_leave_transaction_record WHERE staff_uuid = '9301'");
        jdbc.update("DELETE FROM ess_lv_leave_transaction_type WHERE leave_type_uuid = 'lv-type'");
        jdbc.update("DELETE FROM ess_lv_leave_transaction_type_property WHERE uuid LIKE 'lv-%'");
        jdbc.update("DELETE FROM ess_lv_leave_balance WHERE staff_uuid = '9301'");
        jdbc.update("DELETE FROM mrbase_sys_staff_property WHERE staff_uuid = '9301'");
        jdbc.update("DELETE FROM mrbase_sys_users WHERE user_id = 9301");
        jdbc.update("DELETE FROM mrbase_sys_staffs WHERE user_id = 9301");
        jdbc.update("INSERT INTO mrbase_sys_users (user_id, user_account, status) VALUES (9301, 'l@mail.example', '1')");
        jdbc.update("INSERT INTO mrbase_sys_staffs (uuid, user_id, staff_status, org_level_uuid) VALUES ('t9301', 9301, '1', 'lv-org')");
        jdbc.update("INSERT INTO mrbase_sys_staff_property (uuid, staff_uuid, staff_property_master_code, value, effective_utc_datetime) "
                + "VALUES ('lv-swm', '9301', 'standard_working_minutes', '480', '2020-01-01 00:00:00')");
        jdbc.update("INSERT INTO ess_lv_leave_transaction_type (uuid, leave_transaction_type_code, leave_type_uuid, calculation_method, "
                + "leave_transaction_type_property_group_uuid) VALUES ('lv-ent', 'ENTITLEMENT', 'lv-type', 'A', 'lv-group'), "
                + "('lv-taken', 'TAKEN', 'lv-type', 'D', NULL), ('lv-cancel', 'CANCEL', 'lv-type', 'A', NULL)");
        jdbc.update("INSERT INTO ess_lv_leave_transaction_type_property (uuid, leave_transaction_type_property_master_code, value, "
                + "leave_transaction_type_property_group_uuid, effective_utc_datetime) VALUES "
                + "('lv-p1', 'is_expiry', 'true', 'lv-group', '2020-01-01 00:00:00'), ('lv-p2', 'expiry_day_after', '30', 'lv-group', '2020-01-01 00:00:00')");
        jdbc.update("INSERT INTO ess_lv_leave_balance (uuid, staff_uuid, leave_type_uuid, org_level_uuid, leave_pending, leave_balance, leave_future_balance) "
                + "VALUES ('lv-balance', '9301', 'lv-type', 'lv-org', 0, 0, 0)");
        // Every test runs signed in as 9301; signOut clears it afterwards.
        SignedIn.as(9301);
    }

    @AfterEach
    void signOut() {
        SignedIn.clear();
    }

    /**
     * Extra fields alternate key and value, and an odd count fails at more[i + 1]; the service's
     * Object result is cast to FieldSetEntity.
     */
    private FieldSetEntity add(String type, String minutes, String status, String... more) {
        FieldSetEntity fse = new FieldSetEntity();
        fse.setValue("leave_transaction_type_uuid", type);
        fse.setValue("staff_uuid", "9301");
        fse.setValue("total_minutes", minutes);
        fse.setValue("approval_status", status);
        for (int i = 0; i < more.length; i += 2) {
            fse.setValue(more[i], more[i + 1]);
        }
        return (FieldSetEntity) ledger.addTransactionRecord(fse);
    }

    /**
     * A TAKEN of 600 minutes at status 1, with an explicit expiry far ahead and the given
     * application of APPLICATION as its source.
     */
    private FieldSetEntity taken(String application) {
        return add("lv-taken", "600", "1", "pending_minutes", "0", "remaining_minutes", "0",
                "expired_utc_datetime", "2099-01-01 00:00:00", "source_table_uuid", APPLICATION, "source_record_uuid", application);
    }

    /** days/minutes/pending/remaining of a record */
    private String record(String uuid) {
        // Formats "days/minutes/pending/remaining" from the stored row, each value printed with
        // its own toString.
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM ess_lv_leave_transaction_record WHERE uuid = ?", uuid);
        return row.get("number_of_day") + "/" + row.get("number_of_minutes") + "/" + row.get("pending_minutes") + "/" + row.get("remaining_minutes");
    }

    /** pending / balance / future balance */
    private String balance() {
        // The balance columns are read as Double, and rounding makes 2400.0 print as 2400.
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM ess_lv_leave_balance WHERE uuid = 'lv-balance'");
        return Math.round((Double) row.get("leave_pending")) + "/" + Math.round((Double) row.get("leave_balance")) + "/"
                + Math.round((Double) row.get("leave_future_balance"));
    }

    @Test
    void transactionTypeOfALeaveTypeAndCode() {
        FieldSetEntity fse = new FieldSetEntity();
        fse.setValue("leave_type_uuid", "lv-type");
        fse.setValue("leave_transaction_type_code", "TAKEN");
        assertEquals("lv-taken", ((FieldSetEntity) ledger.getTransactionType(fse)).getString("uuid"));
    }

    /**
     * A grant of 2400 minutes is stored as 5 days and 0 minutes (2400 / 480 = 5) with 2400
     * remaining and balance 0/2400/2400, expiring 30 days after today in UTC, compared by date
     * only. A TAKEN of 600 splits into 1 day and 120 minutes (600 − 480), puts 600 pending on the
     * entitlement and gives 600/2400/1800. Cancelling the same application sets the TAKEN to
     * status 5 and restores 0/2400/2400.
     */
    @Test
    void grantConsumeAndCancelMoveDaysMinutesAndBalance() {
        FieldSetEntity entitlement = add("lv-ent", "2400", "6");
        assertEquals("5/0/0/2400", record(entitlement.getUUID()));
        assertEquals("0/2400/2400", balance());
        assertEquals(LocalDate.now(ZoneOffset.UTC).plusDays(30).toString(), jdbc.queryForObject(
                "SELECT DATE(expired_utc_datetime) FROM ess_lv_leave_transaction_record WHERE uuid = ?", String.class, entitlement.getUUID()));

        FieldSetEntity taken = taken("lv-app-1");
        assertEquals("1/120/0/0", record(taken.getUUID()));
        assertEquals("5/0/600/2400", record(entitlement.getUUID()));
        assertEquals("600/2400/1800", balance());

        // a type without expiry stores none and stays unlocked
        FieldSetEntity cancel = add("lv-cancel", "600", "6", "pending_minutes", "0", "remaining_minutes", "0",
                "source_table_uuid", APPLICATION, "source_record_uuid", "lv-app-1");
        // IFNULL turns a null expiry into the word none, so one string checks both columns.
        assertEquals("none 0", jdbc.queryForObject("SELECT CONCAT(IFNULL(expired_utc_datetime, 'none'), ' ', is_locked) "
                + "FROM ess_lv_leave_transaction_record WHERE uuid = ?", String.class, cancel.getUUID()));
        assertEquals("5/0/0/2400", record(entitlement.getUUID()));
        assertEquals("0/2400/2400", balance());
        assertEquals("5", jdbc.queryForObject("SELECT approval_status FROM ess_lv_leave_transaction_record WHERE uuid = ?", String.class, taken.getUUID()));
    }

    /**
     * Marks the stored TAKEN as its own trigger with ~cstatus~ 2, ~tstatus~ 2 and ~tcode~ TAKEN,
     * and expects modifyTransactionRecord to release its 600 pending from the entitlement, leaving
     * 5/0/0/2400 and a balance of 0/2400/2400.
     */
    @Test
    void changingAStatusCascadesToTheRecordsItConsumed() {
        FieldSetEntity entitlement = add("lv-ent", "2400", "6");
        FieldSetEntity taken = taken("lv-app-2");

        FieldSetEntity rejected = new FieldSetEntity();
        jdbc.queryForMap("SELECT * FROM ess_lv_leave_transaction_record WHERE uuid = ?", taken.getUUID()).forEach(rejected::setValue);
        rejected.setValue("trigger_leave_transaction_record_uuid", taken.getUUID());
        rejected.setValue("~cstatus~", 2);
        rejected.setValue("~tstatus~", 2);
        rejected.setValue("~tcode~", "TAKEN");
        ledger.modifyTransactionRecord(rejected);

        assertEquals("5/0/0/2400", record(entitlement.getUUID()));
        assertEquals("0/2400/2400", balance());
    }

    /**
     * getProviders for a TAKEN of lv-type lists the only entitlement first. getReferenceRecords
     * returns a JSONArray of what a record drew from when given a record uuid, and a
     * DataTableEntity of an application's records when given its uuid with isApplication and
     * isDirect.
     */
    @Test
    void providersAndTheRecordsOfAnApplication() {
        FieldSetEntity entitlement = add("lv-ent", "2400", "6");
        FieldSetEntity params = new FieldSetEntity();
        params.setValue("leave_type_uuid", "lv-type");
        params.setValue("leave_transaction_type_uuid", "lv-taken");
        params.setValue("leave_transaction_type_code", "TAKEN");
        params.setValue("staff_uuid", "9301");
        // Unchecked cast: the service returns Object, and the test takes it as a list of
        // FieldSetEntity.
        assertEquals(entitlement.getUUID(), ((List<FieldSetEntity>) ledger.getProviders(params)).get(0).getUUID());

        FieldSetEntity taken = taken("lv-app-3");
        FieldSetEntity record = new FieldSetEntity();
        record.setValue("uuid", taken.getUUID());
        assertEquals(entitlement.getUUID(), ((FieldSetEntity) ((JSONArray) ledger.getReferenceRecords(record)).get(0)).getUUID());

        FieldSetEntity application = new FieldSetEntity();
        application.setValue("uuid", "lv-app-3");
        application.setValue("isApplication", "1");
        application.setValue("isDirect", "1");
        DataTableEntity records = (DataTableEntity) ledger.getReferenceRecords(application);
        assertEquals(taken.getUUID(), records.getFieldSetEntity(0).getUUID());
        // The TAKEN's first log row names the entitlement it changed.
        FieldSetEntity log = (FieldSetEntity) ((JSONArray) records.getFieldSetEntity(0).getValue("ess_lv_leave_transaction_record_log")).get(0);
        assertEquals(entitlement.getUUID(), log.getString("changed_leave_transaction_record_uuid"));
    }
}
