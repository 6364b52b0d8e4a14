/*
 * Integration tests for rostering staff 9401 from a weekly template, and for locking, logs,
 * holidays and application lists. The static rows method deletes and rebuilds the staff, template,
 * shifts, duty event, properties and holiday, and PunchAndAttendanceTest uses it as well. Each
 * test calls doRoter or doLockByDate and then checks the resulting rows directly through
 * JdbcTemplate; the rosterShifts and count helpers format those queries. Teardown signs out and
 * removes the storage-token system property that one test sets.
 */
package com.jaldelor.ess.service.util.roster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.SignedIn;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonCode;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonFactory;
import com.jaldelor.ess.service.util.roster.constant.RosterTaskCode;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Staff 9401 (org rst-org) works the weekly template rst-tpl: shift rst-day (09:00-18:00, one duty event that requires
 * both punches) every day, shift rst-hol (no events) on a holiday of group rst-hg; 2030-01-08 is such a holiday.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class RosterCommonServiceTest {

    @Autowired
    private RosterCommonService rosterService;

    @Autowired
    private AttLogCommonService logService;

    @Autowired
    private HoliDayCommonService holidayService;

    @Autowired
    private ApplicationCommonFactory applicationFactory;

    @Autowired
    private JdbcTemplate jdbc;

    /** The staff, shifts, events and properties above, for the tests of the attendance days too. */
    public static void rows(JdbcTemplate jdbc) {
        // Rows owned by the staff are cleared by staff_uuid; shared rows are cleared only by the
        // rst- uuid prefix, so other rows stay.
        for (String table : new String[]{"ess_att_roster", "ess_att_attendance_master", "ess_att_attendance_detail",
                "ess_att_attendance_lock_failed", "mrbase_sys_staff_property"}) {
            jdbc.update("DELETE FROM " + table + " WHERE staff_uuid = '9401'");
        }
        for (String table : new String[]{"ess_att_roster_weekly_template", "ess_att_map_roster_template_shift", "ess_att_shift",
                "ess_att_event_type", "ess_att_event_duty", "ess_att_map_shift_event", "ess_att_event_property",
                "ess_holi_map_holiday_group_day", "ess_holi_holiday_day", "ess_lv_leave_application_record", "mrbase_sys_attachments",
                "ess_punch_records_master", "ess_punch_invalid_record_application"}) {
            jdbc.update("DELETE FROM " + table + " WHERE uuid LIKE 'rst-%'");
        }
        jdbc.update("DELETE FROM mrbase_sys_users WHERE user_id = 9401");
        jdbc.update("DELETE FROM mrbase_sys_staffs WHERE user_id = 9401");
        jdbc.update("INSERT INTO mrbase_sys_users (user_id, user_account, status) VALUES (9401, 'r@mail.example', '1')");
        jdbc.update("INSERT INTO mrbase_sys_staffs (uuid, user_id, preferred_name, staff_status, org_level_uuid, staff_avatar) "
                + "VALUES ('9401', 9401, 'Rita', '1', 'rst-org', 'rst-avatar')");
        // The properties take effect from 2020, so they apply on every 2030 date used here.
        jdbc.update("INSERT INTO mrbase_sys_staff_property (uuid, staff_uuid, staff_property_master_code, value, effective_utc_datetime) VALUES "
                + "('rst-p1', '9401', 'roster_weekly_template', 'rst-tpl', '2020-01-01 00:00:00'), "
                + "('rst-p2', '9401', 'holiday_group', 'rst-hg', '2020-01-01 00:00:00')");
        jdbc.update("INSERT INTO ess_att_roster_weekly_template (uuid, roster_type) VALUES ('rst-tpl', 'Weekly')");
        // Sequence 0 is the holiday slot with rst-hol, and 1 to 7 are weekdays with rst-day.
        // 2030-01-07 is a Monday and gets 1; 2030-01-06 is a Sunday and gets 7.
        for (int sequence = 0; sequence <= 7; sequence++) {
            jdbc.update("INSERT INTO ess_att_map_roster_template_shift (uuid, roster_template_uuid, sequence, shift_uuid) VALUES (?, 'rst-tpl', ?, ?)",
                    "rst-m" + sequence, sequence, sequence == 0 ? "rst-hol" : "rst-day");
        }
        // Times are minutes since midnight UTC: 540 = 09:00 and 1080 = 18:00, with 480 working
        // minutes. The holiday shift is all zeros and has no events mapped.
        jdbc.update("INSERT INTO ess_att_shift (uuid, shift_abbr, start_utc_time, end_utc_time, start_time_time_zone, end_time_time_zone, "
                + "total_working_minutes, shift_property_group_uuid) VALUES ('rst-day', 'D', 540, 1080, 0, 0, 480, 'rst-sg'), "
                + "('rst-hol', 'H', 0, 0, 0, 0, 0, 'rst-sg')");
        jdbc.update("INSERT INTO ess_att_event_type (uuid, table_name, event_type_code) VALUES ('rst-duty', 'ess_att_event_duty', 'DUTY')");
        jdbc.update("INSERT INTO ess_att_event_duty (uuid, event_type_uuid, start_utc_time, end_utc_time, start_time_time_zone, end_time_time_zone, "
                + "total_minutes, event_property_group_uuid) VALUES ('rst-ev', 'rst-duty', 540, 1080, 0, 0, 540, 'rst-eg')");
        jdbc.update("INSERT INTO ess_att_map_shift_event (uuid, shift_uuid, event_type_uuid, event_uuid) VALUES ('rst-se', 'rst-day', 'rst-duty', 'rst-ev')");
        // The duty is on duty and needs both a punch-in and a punch-out.
        jdbc.update("INSERT INTO ess_att_event_property (uuid, event_property_master_code, value, event_property_group_uuid, effective_utc_datetime) VALUES "
                + "('rst-e1', 'is_onduty', '1', 'rst-eg', '2020-01-01 00:00:00'), ('rst-e2', 'is_require_punch_in', '1', 'rst-eg', '2020-01-01 00:00:00'), "
                + "('rst-e3', 'is_require_punch_out', '1', 'rst-eg', '2020-01-01 00:00:00')");
        // 2030-01-08 becomes a holiday of group rst-hg, the group given in the staff's properties.
        jdbc.update("INSERT INTO ess_holi_holiday_day (uuid, holiday_utc_date) VALUES ('rst-h1', '2030-01-08 00:00:00')");
        jdbc.update("INSERT INTO ess_holi_map_holiday_group_day (uuid, holiday_uuid, holiday_group_uuid) VALUES ('rst-hm', 'rst-h1', 'rst-hg')");
    }

    @BeforeEach
    void setUp() {
        rows(jdbc);
        SignedIn.as(9401);
    }

    @AfterEach
    void signOut() {
        SignedIn.clear();
        // The token is a system property, so it would last for the rest of the JVM if it were not
        // cleared here.
        System.clearProperty("file.sastoken");
    }

    private FieldSetEntity staff() {
        return ValueUtil.getStaffByUserId("9401");
    }

    private List<String> rosterShifts() {
        // Each roster as "date shift sequence is_locked", in date order.
        return jdbc.queryForList("SELECT CONCAT(DATE(roster_utc_datetime), ' ', shift_uuid, ' ', sequence, ' ', is_locked) "
                + "FROM ess_att_roster WHERE staff_uuid = '9401' ORDER BY roster_utc_datetime", String.class);
    }

    private int count(String sql, Object... params) {
        // The argument is a table followed by its WHERE clause.
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + sql, Integer.class, params);
    }

    @Test
    void generatesRostersAndAttendanceDaysFromTheTemplate() {
        // Three days from Monday: 01-07 gets sequence 1, the 01-08 holiday gets rst-hol with
        // sequence 2, and 01-09 gets sequence 3. The holiday's master keeps the holiday uuid.
        rosterService.doRoter(staff(), "2030-01-07 00:00:00", 3);

        assertEquals(Arrays.asList("2030-01-07 rst-day 1 0", "2030-01-08 rst-hol 2 0", "2030-01-09 rst-day 3 0"), rosterShifts());
        assertEquals("rst-h1", jdbc.queryForObject("SELECT holiday_uuid FROM ess_att_attendance_master WHERE staff_uuid = '9401' "
                + "AND utc_att_date = '2030-01-08'", String.class));
        assertEquals("2030-01-07 09:00:00 1", jdbc.queryForObject("SELECT CONCAT(schedule_start_utc_time, ' ', is_punch_in_required) "
                + "FROM ess_att_attendance_master WHERE staff_uuid = '9401' AND utc_att_date = '2030-01-07'", String.class));
        // Only the two working days have a detail, because the holiday shift has no events.
        assertEquals(2, count("ess_att_attendance_detail WHERE staff_uuid = '9401' AND is_punch_out_required = 1 AND is_onduty = 1"));

        // One day with a given shift, then an epoch-millisecond range from noon of 03-04 to noon
        // of 03-05, which covers two days. That gives 3 + 1 + 2 = 6 rosters and 2 + 1 + 2 = 5
        // details.
        rosterService.doRoter(staff(), ZonedDateTime.of(2030, 2, 4, 0, 0, 0, 0, ZoneOffset.UTC), rosterService.getShift("rst-day"));
        rosterService.doRoter(staff(), String.valueOf(ZonedDateTime.of(2030, 3, 4, 12, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli()),
                String.valueOf(ZonedDateTime.of(2030, 3, 5, 12, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli()));
        assertEquals(6, rosterShifts().size());
        assertEquals(5, count("ess_att_attendance_detail WHERE staff_uuid = '9401'"));

        // a day rostered before the others starts from its own weekday
        rosterService.doRoter(staff(), "2030-01-06 00:00:00", 1);
        // Sunday takes sequence 7 and, as the earliest date, comes first.
        assertEquals("2030-01-06 rst-day 7 0", rosterShifts().get(0));

        BaseException noDates = assertThrows(BaseException.class, () -> rosterService.doRoter(staff(), "", ""));
        assertEquals(RosterTaskCode.ROSTER_TASK_NOT_DATE.getValue(), noDates.getCode());
    }

    /** Without a holiday shift in the template the holiday is left unrostered, and the days after it are rostered. */
    @Test
    void leavesADayWithoutATemplateShiftUnrostered() {
        // Removing the sequence 0 mapping leaves the template with no shift for the holiday.
        jdbc.update("DELETE FROM ess_att_map_roster_template_shift WHERE uuid = 'rst-m0'");
        rosterService.doRoter(staff(), "2030-01-07 00:00:00", 3);
        assertEquals(Arrays.asList("2030-01-07 rst-day 1 0", "2030-01-09 rst-day 3 0"), rosterShifts());
    }

    @Test
    void autoRosterPublishesTheDaysItsPropertyAsks() {
        // A value of 2 asks for two days, counted from today in UTC.
        jdbc.update("INSERT INTO mrbase_sys_staff_property (uuid, staff_uuid, staff_property_master_code, value, effective_utc_datetime) "
                + "VALUES ('rst-p3', '9401', 'roster_auto_publish_n_days_after', '2', '2020-01-01 00:00:00')");
        rosterService.autoRoster("rst-org");
        assertEquals(2, count("ess_att_roster WHERE staff_uuid = '9401' AND roster_utc_datetime >= ?", LocalDate.now(ZoneOffset.UTC).toString()));
    }

    @Test
    void locksDaysAndReportsThoseThatCannotBeLocked() {
        rosterService.doRoter(staff(), "2030-01-07 00:00:00", 3);
        // 01-07 has both punches; 01-09 has empty punch uuids and a leave with approval status "1"
        // starting that day.
        jdbc.update("UPDATE ess_att_attendance_master SET actual_punch_in_uuid = 'in', actual_punch_out_uuid = 'out' WHERE staff_uuid = '9401' AND utc_att_date = '2030-01-07'");
        jdbc.update("UPDATE ess_att_attendance_master SET actual_punch_in_uuid = '', actual_punch_out_uuid = '' WHERE staff_uuid = '9401' AND utc_att_date = '2030-01-09'");
        jdbc.update("INSERT INTO ess_lv_leave_application_record (uuid, applicant_staff_uuid, start_utc_datetime, approval_status) "
                + "VALUES ('rst-lv', '9401', '2030-01-09 09:00:00', '1')");

        rosterService.doLockByDate(staff(), "2030-01-07 00:00:00", "2030-01-09 00:00:00");

        // All three rosters are locked, the holiday and 01-09 included, and each lock writes one
        // roster log from 0 to 1.
        assertEquals(Arrays.asList("2030-01-07 rst-day 1 1", "2030-01-08 rst-hol 2 1", "2030-01-09 rst-day 3 1"), rosterShifts());
        assertEquals(3, count("ess_att_roster_log l JOIN ess_att_roster r ON l.roster_uuid = r.uuid WHERE r.staff_uuid = '9401' "
                + "AND l.before_is_locked = 0 AND l.after_is_locked = 1"));
        // Only 01-07's master and its one detail are locked. 01-09 is recorded as failed, with its
        // remark.
        assertEquals(1, count("ess_att_attendance_master WHERE staff_uuid = '9401' AND is_locked = 1 AND utc_att_date = '2030-01-07'"));
        assertEquals(1, count("ess_att_attendance_detail WHERE staff_uuid = '9401' AND is_locked = 1"));
        assertTrue(jdbc.queryForObject("SELECT remarks FROM ess_att_attendance_lock_failed WHERE staff_uuid = '9401' "
                + "AND attendance_utc_datetime = '2030-01-09'", String.class).contains("审批中"));
    }

    @Test
    void autoLockLocksUpToTheDaysOfItsProperty() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // Rosters the three days that end yesterday; with the property at 2, two of them are
        // expected locked and one not.
        rosterService.doRoter(staff(), today.minusDays(3) + " 00:00:00", 3);
        jdbc.update("INSERT INTO mrbase_sys_staff_property (uuid, staff_uuid, staff_property_master_code, value, effective_utc_datetime) "
                + "VALUES ('rst-p4', '9401', 'roster_auto_lock_n_days_after', '2', '2020-01-01 00:00:00')");
        rosterService.autoLock("rst-org");
        assertEquals(2, count("ess_att_roster WHERE staff_uuid = '9401' AND is_locked = 1"));
        assertEquals(1, count("ess_att_roster WHERE staff_uuid = '9401' AND is_locked = 0"));
    }

    @Test
    void logsKeepTheStoredAndTheChangedValues() {
        rosterService.doRoter(staff(), "2030-01-07 00:00:00", 1);
        // The same start and end date return the single roster of that day.
        FieldSetEntity roster = rosterService.getRosters(staff(), "2030-01-07 00:00:00", "2030-01-07 00:00:00").get(0);
        // The change is made in memory only: the log takes "D" from the stored row and "X" from
        // the entity passed in.
        roster.setValue("shift_official_abbr", "X");
        String rosterLog = logService.addRosterLog(roster);
        assertEquals("D X", jdbc.queryForObject("SELECT CONCAT(before_shift_official_abbr, ' ', after_shift_official_abbr) "
                + "FROM ess_att_roster_log WHERE uuid = ?", String.class, rosterLog));

        FieldSetEntity master = rosterService.getAttMaster("9401", "2030-01-07 00:00:00").getFieldSetEntity(0);
        // Both late fields are changed, and the log's after value comes from the entity.
        master.setValue("late_minutes", 5);
        master.setValue("official_total_late_minutes", 5);
        String masterLog = logService.addMasterLog(master);
        assertEquals(master.getUUID(), jdbc.queryForObject("SELECT attendance_master_uuid FROM ess_att_attendance_master_log "
                + "WHERE uuid = ? AND after_official_total_late_minutes = 5", String.class, masterLog));

        // An entity holding only the uuid is enough for addDetailLog; the late minutes set on it
        // become the logged after value.
        FieldSetEntity detail = jdbc.queryForObject("SELECT uuid FROM ess_att_attendance_detail WHERE master_uuid = ?", (rs, i) -> {
            FieldSetEntity fse = new FieldSetEntity();
            fse.setValue("uuid", rs.getString(1));
            return fse;
        }, master.getUUID());
        detail.setValue("late_minutes", 7);
        String detailLog = logService.addDetailLog(detail);
        assertEquals(7, jdbc.queryForObject("SELECT after_late_minutes FROM ess_att_attendance_detail_log WHERE uuid = ?", Integer.class, detailLog));
    }

    @Test
    void holidaysOfAGroupOnADate() {
        assertEquals("rst-h1", holidayService.findHoliDayByGroupAndDate("rst-hg", "2030-01-08 00:00:00").get(0).getUUID());
        assertTrue(holidayService.findHoliDayByGroupAndDate("rst-hg", "2030-01-09 00:00:00").isEmpty());
    }

    @Test
    void applicationsOfAStaffOnADate() {
        // The token is appended to the avatar URL built from the attachment's domain, container,
        // module and title.
        System.setProperty("file.sastoken", "?sv=t");
        jdbc.update("INSERT INTO mrbase_sys_attachments (uuid, attachment_domain, attachment_container, module_uuid, attachment_title) "
                + "VALUES ('rst-avatar', 'https://files.example', 'staff', 'avatar', 'r.png')");
        jdbc.update("INSERT INTO ess_lv_leave_application_record (uuid, applicant_staff_uuid, start_utc_datetime, approval_status) "
                + "VALUES ('rst-lv', '9401', '2030-01-09 09:00:00', '1')");

        // Third argument "1" matches the inserted approval status; with "6" no leave is found.
        DataTableEntity leaves = applicationFactory.getService(ApplicationCommonCode.LEAVE).getList("9401", "2030-01-09 00:00:00", "1");
        assertEquals("https://files.example/staff/avatar/r.png?sv=t", leaves.getFieldSetEntity(0).getString("staff_avatar"));
        assertTrue(applicationFactory.getService(ApplicationCommonCode.LEAVE).getList("9401", "2030-01-09 00:00:00", "6").getData().isEmpty());
        assertTrue(applicationFactory.getService(ApplicationCommonCode.PUNCH_INVALID).getList("9401", "2030-01-09 00:00:00", "1").getData().isEmpty());
        // A punch record and an invalid-punch application that points at it; this call uses the
        // two-argument getList.
        jdbc.update("INSERT INTO ess_punch_records_master (uuid, staff_uuid, punch_utc_datetime) VALUES ('rst-pr', '9401', '2030-01-09 09:05:00')");
        jdbc.update("INSERT INTO ess_punch_invalid_record_application (uuid, staff_uuid, punch_record_master_uuid) VALUES ('rst-pi', '9401', 'rst-pr')");
        assertEquals("rst-pi", applicationFactory.getService(ApplicationCommonCode.PUNCH_INVALID).getList("9401", "2030-01-09 00:00:00").getFieldSetEntity(0).getUUID());
        assertTrue(applicationFactory.getService(ApplicationCommonCode.ATTENDANCE_MODIFICATION).getList("9401", "2030-01-09 00:00:00", "1").getData().isEmpty());
    }
}
