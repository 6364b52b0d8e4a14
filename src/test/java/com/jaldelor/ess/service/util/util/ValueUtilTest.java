/*
 * Exercises ValueUtil lookups against rows the tests write themselves: default and staff time
 * zones, company-then-common exchange rates, debug mode from a staff property, attachment URL
 * mapping, the top ancestor along a parent-uuid column, and the audit stamp PaddingUtil adds.
 * Tests whose lookup depends on the current user sign in through SignedIn, and the after-each hook
 * clears it so a sign-in never carries into the next test.
 */
package com.jaldelor.ess.service.util.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.SignedIn;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;

import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Staff 9111 works in org tz-org, which has a company time zone of UTC+8; staff 9112 in org tz-none, which has none.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ValueUtilTest {

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private BaseDao baseDao;

    @BeforeEach
    void rows() {
        // Test rows in these tables all have uuids starting with tz-, so this pattern removes
        // leftovers of earlier runs without touching other data.
        for (String table : new String[]{"mrbase_common_time_zone", "mrbase_sys_company_time_zone", "mrbase_sys_staff_property",
                "mrbase_sys_company_exchange_rate", "mrbase_common_foreign_exchange_rate"}) {
            jdbc.update("DELETE FROM " + table + " WHERE uuid LIKE 'tz-%'");
        }
        // Users and staff are keyed by user id instead, so they are cleared by the two ids before
        // being inserted again.
        jdbc.update("DELETE FROM mrbase_sys_users WHERE user_id IN (9111, 9112)");
        jdbc.update("DELETE FROM mrbase_sys_staffs WHERE user_id IN (9111, 9112)");
        jdbc.update("INSERT INTO mrbase_sys_users (user_id, user_account, status) VALUES (9111, 'p@mail.example', '1'), (9112, 'q@mail.example', '1')");
        jdbc.update("INSERT INTO mrbase_sys_staffs (uuid, user_id, staff_status, org_level_uuid) VALUES ('t9111', 9111, '1', 'tz-org'), ('t9112', 9112, '1', 'tz-none')");
        jdbc.update("INSERT INTO mrbase_common_time_zone (uuid, utc_time_zone) VALUES ('tz-8', 8)");
        // Company zone tz-org-8 links zone tz-8 to org tz-org; only staff 9111 gets a
        // default_time_zone property naming it.
        jdbc.update("INSERT INTO mrbase_sys_company_time_zone (uuid, zone_uuid, org_level_uuid) VALUES ('tz-org-8', 'tz-8', 'tz-org')");
        jdbc.update("INSERT INTO mrbase_sys_staff_property (uuid, staff_uuid, staff_property_master_code, value, effective_utc_datetime) VALUES "
                + "('tz-p1', '9111', 'default_time_zone', 'tz-org-8', '2020-01-01 00:00:00'), "
                + "('tz-p2', '9111', 'is_debug', '1', '2020-01-01 00:00:00')");
    }

    @AfterEach
    void signOut() {
        SignedIn.clear();
    }

    @Test
    void defaultTimeZoneFallsBackFromStaffToCompanyToUtc() {
        assertEquals(8, ValueUtil.getDefaultTimeZone("9111").getInteger("utc_time_zone"));
        // Staff 9112 has no own property and org tz-none has no company zone, so offset 0 is the
        // expected fallback.
        assertEquals(0, ValueUtil.getDefaultTimeZone("9112").getInteger("utc_time_zone"));
        // An id with no staff row must fail with COMMON_DATA_MISSING rather than fall back to
        // offset 0.
        BaseException noStaff = assertThrows(BaseException.class, () -> ValueUtil.getDefaultTimeZone("9119"));
        assertEquals(CommonCode.COMMON_DATA_MISSING.getValue(), noStaff.getCode());

        assertEquals("tz-8", ValueUtil.getStaffTimeZone("9111").getString("zone_uuid"));

        // the staff's own zone comes before the company's
        jdbc.update("INSERT INTO mrbase_common_time_zone (uuid, utc_time_zone) VALUES ('tz-9', 9)");
        // tz-far-9 belongs to org tz-far, not the staff's org, so offset 9 can only come from the
        // property pointing at it.
        jdbc.update("INSERT INTO mrbase_sys_company_time_zone (uuid, zone_uuid, org_level_uuid) VALUES ('tz-far-9', 'tz-9', 'tz-far')");
        jdbc.update("UPDATE mrbase_sys_staff_property SET value = 'tz-far-9' WHERE uuid = 'tz-p1'");
        assertEquals(9, ValueUtil.getDefaultTimeZone("9111").getInteger("utc_time_zone"));
    }

    @Test
    void exchangeRateOfTheCompanyFirstThenTheCommonOne() {
        jdbc.update("INSERT INTO mrbase_sys_company_exchange_rate (uuid, original_currency_uuid, foreign_currency_uuid, org_level_uuid, "
                + "effective_start_date, exchange_rate) VALUES ('tz-r1', 'USD', 'HKD', 'tz-org', '2020-01-01 00:00:00', 7.8)");
        jdbc.update("INSERT INTO mrbase_common_foreign_exchange_rate (uuid, original_currency_uuid, foreign_currency_uuid, exchange_rate) "
                + "VALUES ('tz-r2', 'USD', 'HKD', 7.7), ('tz-r3', 'HKD', 'USD', 0.13)");
        SignedIn.as(9111);

        // USD to HKD exists both for org tz-org at 7.8 and in the common table at 7.7; signed in
        // as 9111 of tz-org, the company rate wins.
        assertEquals(7.8, ValueUtil.getExchangeRate("USD", "HKD"));
        // HKD to USD has only a common rate, so 0.13 comes from the fallback table.
        assertEquals(0.13, ValueUtil.getExchangeRate("HKD", "USD"));
        assertEquals(1.0, ValueUtil.getExchangeRate("HKD", "HKD"));
        BaseException none = assertThrows(BaseException.class, () -> ValueUtil.getExchangeRate("HKD", "EUR"));
        assertEquals(ClaimCode.CLAIM_EXCHANGE_RATE_NOT_FOUND.getValue(), none.getCode());
    }

    @Test
    void debugModeFromTheSignedInStaffsProperty() {
        SignedIn.as(9111);
        // Staff 9111 has is_debug set to '1'; staff 9112 has no such property and is expected to
        // get 0.
        assertEquals(1, ValueUtil.isDebug());
        assertEquals("1", PropertyUtil.getStaffProperty("is_debug", null).getString("value"));
        SignedIn.as(9112);
        assertEquals(0, ValueUtil.isDebug());
    }

    @Test
    void attachmentsOfEveryColumnAreMapped() {
        jdbc.update("DELETE FROM mrbase_sys_attachments WHERE uuid LIKE 'tz-%'");
        jdbc.update("INSERT INTO mrbase_sys_attachments (uuid, attachment_domain, attachment_container, module_uuid, attachment_title) VALUES "
                + "('tz-a1', 'https://files.example', 'c', 'm', 'one.png'), ('tz-a2', 'https://files.example', 'c', 'm', 'two.png')");
        SignedIn.as(9111);
        FieldSetEntity row = new FieldSetEntity();
        row.setValue("photo", "tz-a1");
        row.setValue("receipt", "tz-a2");
        // Each column named after the query string holds an attachment uuid; the URLs are built as
        // domain/container/module/title plus the query string and land in one attachments array in
        // column order.
        ValueUtil.fileURLMapping(row, "?sv=t", "photo", "receipt");
        assertEquals("https://files.example/c/m/one.png?sv=t https://files.example/c/m/two.png?sv=t", ((JSONArray) row.getValue("attachments"))
                .stream().map(attachment -> ((JSONObject) attachment).getString("url")).collect(Collectors.joining(" ")));
    }

    /** Nodes tz-n3, tz-n2, tz-n1 of one table, each pointing at the one before; tz-n1 points at none. */
    @Test
    void topAncestorInATableThatPointsAtItself() {
        jdbc.update("DELETE FROM ess_workflow_flow_task_node WHERE uuid LIKE 'tz-%'");
        jdbc.update("INSERT INTO ess_workflow_flow_task_node (uuid, prev_task_node_uuid) VALUES ('tz-n1', ''), ('tz-n2', 'tz-n1'), ('tz-n3', 'tz-n2')");
        // This field row marks prev_task_node_uuid as a parentuuid column relating the table to
        // itself, which is the link getParentRecord follows.
        jdbc.update("INSERT INTO mrbase_sys_datamodel_field (uuid, table_uuid, field_name, field_type, field_relation_table) "
                + "VALUES ('tz-f', 'ess_workflow_flow_task_node', 'prev_task_node_uuid', 'parentuuid', 'ess_workflow_flow_task_node')");
        try {
            // From tz-n3 the walk goes to tz-n2, then tz-n1, whose empty parent uuid makes it the
            // top.
            assertEquals("tz-n1", ValueUtil.getParentRecord("tz-n3", "ess_workflow_flow_task_node", true).getUUID());
        } finally {
            // Removed here because rows() never clears the data model field table.
            jdbc.update("DELETE FROM mrbase_sys_datamodel_field WHERE uuid = 'tz-f'");
        }
    }

    @Test
    void stampOfAMillisecondTimeIsSaved() {
        SignedIn.as(9112);
        FieldSetEntity property = new FieldSetEntity();
        property.setTableName("mrbase_sys_staff_property");
        property.setValue("staff_uuid", "9112");
        // The stamp is expected to copy the staff's org, tz-none, into org_level_uuid and to store
        // the millisecond time as both created and updated datetimes, with updated_by 9112.
        PaddingUtil.setAddOrUpdateMessage(1709627400000L, property);
        assertEquals("tz-none", property.getString("org_level_uuid"));
        // The uuid starts with tz- so rows() deletes this property before the next run.
        property.setValue("uuid", "tz-p3");
        baseDao.add(property);
        assertEquals("9112 2024-03-05 08:30:00 2024-03-05 08:30:00", jdbc.queryForObject("SELECT CONCAT(updated_by, ' ', created_utc_datetime, ' ', "
                + "updated_utc_datetime) FROM mrbase_sys_staff_property WHERE uuid = 'tz-p3'", String.class));
    }
}
