/*
 * Integration tests that run the punch, attendance and punch-matching services against the
 * database for staff 9401 on 2030-01-07. Each test starts from the rows that
 * RosterCommonServiceTest.rows rebuilds, adds the event and shift properties, rosters the day and
 * keeps that day's attendance master in master. The helpers then wrap punch times and the day's
 * details into FieldSetEntity parameters for checkPunch, recalculation or matchPunchTime. Several
 * tests insert further property rows part way through, so each insert must come before the call
 * whose result it changes. Every inserted row has a uuid starting with rst-, so the next setup
 * deletes it.
 */
package com.jaldelor.ess.service.util.roster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.SignedIn;
import com.jaldelor.ess.service.util.config.exception.code.PunchCode;
import com.jaldelor.ess.service.util.roster.model.PunchCheckVo;
import com.jaldelor.ess.service.util.roster.strategy.MatchPunchTimeContext;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The 2030-01-07 attendance day of staff 9401 that the roster job generates (duty 09:00-18:00, see
 * RosterCommonServiceTest), with punch windows of 2 h before and 5 h after, late and early leave from 1 to 60 minutes,
 * absence 120 minutes after the start, overtime from 30 to 120 minutes, and a 15-minute flexible start.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PunchAndAttendanceTest {

    @Autowired
    private PunchCommonService punchService;

    @Autowired
    private AttendanceCommonService attendanceService;

    @Autowired
    private MatchPunchTimeContext matchContext;

    @Autowired
    private RosterCommonService rosterService;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The day's attendance master, set anew before each test and replaced by twoPartDay when the
     * duty is split in two.
     */
    private FieldSetEntity master;

    @BeforeEach
    void day() {
        // This must run first: it deletes and reinserts the shared staff, shift, event and
        // property rows, including every rst- event property, so the inserts below never clash
        // with leftovers.
        RosterCommonServiceTest.rows(jdbc);
        // Shift properties are not among the tables rows clears, so the flex rows inserted below
        // are removed here.
        jdbc.update("DELETE FROM ess_att_shift_property WHERE uuid LIKE 'rst-%'");
        jdbc.update("DELETE FROM ess_punch_records_master WHERE uuid LIKE 'rst-%'");
        // Each pair is a property code and its value in minutes; a code written as parent|child
        // only has meaning under its parent flag. With a 09:00-18:00 duty the punch window runs
        // from 09:00 - 120 = 07:00 to 18:00 + 300 = 23:00, and the day turns absent at 09:00 + 120
        // = 11:00.
        String[][] eventProperties = {{"is_control_start_time", "1"}, {"is_control_start_time|start_time_lower_bound", "120"},
                {"is_control_start_time|start_time_upper_bound", "300"}, {"is_control_end_time", "1"},
                {"is_control_end_time|end_time_lower_bound", "120"}, {"is_control_end_time|end_time_upper_bound", "300"},
                {"is_control_late", "1"}, {"is_control_late|late_min", "1"}, {"is_control_late|late_max", "60"},
                {"is_control_absent", "1"}, {"is_control_absent|absent_min", "120"}, {"is_control_early_leave", "1"},
                {"is_control_early_leave|early_leave_min", "1"}, {"is_control_early_leave|early_leave_max", "60"},
                {"is_allow_after_ot", "1"}, {"is_allow_after_ot|end_ot_min", "30"}, {"is_allow_after_ot|end_ot_max", "120"},
                {"is_allow_before_ot", "1"}, {"is_allow_before_ot|start_ot_min", "30"}, {"is_allow_before_ot|start_ot_max", "120"}};
        for (String[] property : eventProperties) {
            // The uuid is "rst-" plus the code, so later tests can delete a single property by
            // that uuid, as matchesRawPunchesByMethodAndPriority does.
            jdbc.update("INSERT INTO ess_att_event_property (uuid, event_property_master_code, value, event_property_group_uuid, effective_utc_datetime) "
                    + "VALUES (?, ?, ?, 'rst-eg', '2020-01-01 00:00:00')", "rst-" + property[0], property[0], property[1]);
        }
        // With 15 minutes on each side, a punch-in between 08:45 and 09:15 counts as flexible.
        jdbc.update("INSERT INTO ess_att_shift_property (uuid, shift_property_master_code, value, shift_property_group_uuid, effective_utc_datetime) VALUES "
                + "('rst-f1', 'is_support_flex_duty', '1', 'rst-sg', '2020-01-01 00:00:00'), "
                + "('rst-f2', 'is_support_flex_duty|flex_plan_lower_bound', '15', 'rst-sg', '2020-01-01 00:00:00'), "
                + "('rst-f3', 'is_support_flex_duty|flex_plan_upper_bound', '15', 'rst-sg', '2020-01-01 00:00:00')");
        SignedIn.as(9401);
        // Rosters this one day only, which creates the master and the single duty detail that
        // every test reads.
        rosterService.doRoter(ValueUtil.getStaffByUserId("9401"), "2030-01-07 00:00:00", 1);
        master = rosterService.getAttMaster("9401", "2030-01-07 00:00:00").getFieldSetEntity(0);
    }

    @AfterEach
    void signOut() {
        SignedIn.clear();
    }

    /**
     * Builds times on the rostered date in UTC, the same zone the shift's minute values use.
     */
    private static ZonedDateTime at(int hour, int minute) {
        return ZonedDateTime.of(2030, 1, 7, hour, minute, 0, 0, ZoneOffset.UTC);
    }

    private DataTableEntity details() {
        return punchService.findAttDetailsByMasterId(master.getUUID());
    }

    /**
     * Fetches the details anew on each call and checks the punch against the first detail, the
     * day's only duty. Type "1" is a punch-in and "2" a punch-out, which matches how the punch
     * records below use them.
     */
    private PunchCheckVo check(int hour, int minute, String type) {
        DataTableEntity details = details();
        FieldSetEntity p = new FieldSetEntity();
        p.setValue("detail", details.getFieldSetEntity(0));
        p.setValue("details", details);
        p.setValue("punch_datetime", at(hour, minute).toInstant().toEpochMilli());
        p.setValue("punch_type", type);
        p.setValue("origin_punch_type", type);
        return punchService.checkPunch(p);
    }

    @Test
    void checksAPunchAgainstTheDaysDuty() {
        // A punch at exactly 09:00 is neither flexible nor late.
        PunchCheckVo onTime = check(9, 0, "1");
        assertFalse(onTime.getIsFlex());
        assertFalse(onTime.getIsLate());

        // 09:10 lies inside the 15-minute flex, so it counts as flexible with 10 minutes after the
        // start, and it is not late.
        PunchCheckVo withinFlex = check(9, 10, "1");
        assertTrue(withinFlex.getIsFlex());
        assertEquals(10, withinFlex.getAfterFlex());
        assertFalse(withinFlex.getIsLate());

        // 09:40 is past the flex, and the lateness is counted from 09:00, not from 09:15: 40
        // minutes, within the 1-60 late range, so not absent.
        PunchCheckVo late = check(9, 40, "1");
        assertEquals(40, late.getLateMinutes());
        assertFalse(late.getIsAbsense());

        // 13:30 - 09:00 = 270 minutes, well beyond the 120-minute absence threshold.
        PunchCheckVo absent = check(13, 30, "1");
        assertEquals(270, absent.getLateMinutes());
        assertTrue(absent.getIsAbsense());
        // absent from the threshold on
        assertFalse(check(10, 59, "1").getIsAbsense());
        // 11:00 is exactly 120 minutes after the start, and the threshold is inclusive.
        assertTrue(check(11, 0, "1").getIsAbsense());

        // 07:30 lies inside the window. It is 15 minutes before the start for the flex and 75
        // minutes before the flex bound of 08:45 for overtime, which falls in the 30-120 range.
        PunchCheckVo early = check(7, 30, "1");
        assertEquals(15, early.getBeforFlex());
        assertEquals(75, early.getBeforeOtMinutes());

        // 18:00 - 17:30 = 30 minutes of early leave; 19:00 - 18:00 = 60 minutes of overtime,
        // within 30-120.
        assertEquals(30, check(17, 30, "2").getEarlyLeaveMinutes());
        assertEquals(60, check(19, 0, "2").getAfterOtMinutes());

        // early overtime is kept as rounded: 75 minutes to the half hour from 10 past it
        jdbc.update("INSERT INTO ess_att_event_property (uuid, event_property_master_code, value, event_property_group_uuid, effective_utc_datetime) VALUES "
                + "('rst-o1', 'is_allow_before_ot|start_ot_round_factor', '30', 'rst-eg', '2020-01-01 00:00:00'), "
                + "('rst-o2', 'is_allow_before_ot|start_ot_round_unit', '10', 'rst-eg', '2020-01-01 00:00:00')");
        // 75 minutes is 60 plus a remainder of 15. The remainder reaches the unit of 10, so the
        // value goes up to the next 30: 90.
        assertEquals(90, check(7, 30, "1").getBeforeOtMinutes());
    }

    /** A meal from 12:00 may start up to 15 minutes late; a punch past that is late from 12:15. */
    @Test
    void aMealPunchPastItsFlexIsLateFromTheFlexBound() {
        // A meal event type whose table name points at the meal events, together with a 15-minute
        // meal flex on each side of the start.
        jdbc.update("INSERT INTO ess_att_event_type (uuid, table_name, event_type_code) VALUES ('rst-meal', 'ess_att_event_meal', 'MEAL')");
        jdbc.update("INSERT INTO ess_att_shift_property (uuid, shift_property_master_code, value, shift_property_group_uuid, effective_utc_datetime) VALUES "
                + "('rst-f4', 'is_support_flex_meal', '1', 'rst-sg', '2020-01-01 00:00:00'), "
                + "('rst-f5', 'is_support_flex_meal|flex_meal_lower_bound', '15', 'rst-sg', '2020-01-01 00:00:00'), "
                + "('rst-f6', 'is_support_flex_meal|flex_meal_upper_bound', '15', 'rst-sg', '2020-01-01 00:00:00')");
        DataTableEntity details = details();
        FieldSetEntity meal = details.getFieldSetEntity(0);
        // The duty detail is turned into a 12:00-13:00 meal in memory only; nothing is written
        // back.
        meal.setValue("event_type_uuid", "rst-meal");
        meal.setValue("official_start_utc_time", "2030-01-07 12:00:00");
        meal.setValue("official_end_utc_time", "2030-01-07 13:00:00");
        FieldSetEntity p = new FieldSetEntity();
        p.setValue("detail", meal);
        p.setValue("details", details);
        p.setValue("punch_datetime", at(12, 40).toInstant().toEpochMilli());
        p.setValue("punch_type", "1");
        p.setValue("origin_punch_type", "1");

        // 12:40 - (12:00 + 15) = 25 minutes late, counted from the flex bound rather than from
        // 12:00.
        assertEquals(25, punchService.checkPunch(p).getLateMinutes());
    }

    @Test
    void punchWindowAndItsTimeOut() {
        FieldSetEntity detail = details().getFieldSetEntity(0);
        // The window opens at 07:00 and closes at 23:00, and both bounds are inclusive: 06:59 and
        // 23:01 fail.
        assertFalse(punchService.checkStartDate(detail, at(6, 59)));
        assertTrue(punchService.checkStartDate(detail, at(7, 0)));
        assertTrue(punchService.checkEndDate(detail, at(23, 0)));
        assertFalse(punchService.checkEndDate(detail, at(23, 1)));

        // A punch at 05:00 falls before the window, so checkPunch throws instead of returning a
        // result.
        BaseException timeOut = assertThrows(BaseException.class, () -> check(5, 0, "1"));
        assertEquals(PunchCode.PUNCH_TIME_OUT.getValue(), timeOut.getCode());

        PunchCheckVo vo = new PunchCheckVo();
        vo.setPunchDate(at(8, 50).plusSeconds(30));
        vo.setDetailStartDate(at(9, 0));
        vo.setDetailEndDate(at(18, 0));
        // The punch becomes minutes of its day: 8 × 60 + 50 = 530, and the 30 seconds are dropped.
        assertEquals(530, punchService.getAdjustmentNum(vo, "1", "rst-eg"));
        // rounded to the half hour from 10 minutes past it
        jdbc.update("INSERT INTO ess_att_event_property (uuid, event_property_master_code, value, event_property_group_uuid, effective_utc_datetime) VALUES "
                + "('rst-r1', 'is_control_start_time|start_time_lower_bound|start_time_lower_rounding_factor', '30', 'rst-eg', '2020-01-01 00:00:00'), "
                + "('rst-r2', 'is_control_start_time|start_time_lower_bound|start_time_lower_rounding_unit', '10', 'rst-eg', '2020-01-01 00:00:00')");
        // 530 is 20 minutes past 08:30. That reaches the 10-minute unit, so it rounds up to 09:00
        // = 540.
        assertEquals(540, punchService.getAdjustmentNum(vo, "1", "rst-eg"));
    }

    @Test
    void recalculatesTheDayFromItsPunches() {
        DataTableEntity details = details();
        FieldSetEntity detail = details.getFieldSetEntity(0);
        // The punches are set only on the in-memory detail passed in "details"; 480 is the stored
        // time-zone value.
        detail.setValue("actual_punch_in_uuid", "in");
        detail.setValue("actual_punch_in_utc_datetime", "2030-01-07 09:40:00");
        detail.setValue("actual_punch_in_time_zone", 480);
        detail.setValue("actual_punch_out_uuid", "out");
        detail.setValue("actual_punch_out_utc_datetime", "2030-01-07 17:30:00");
        detail.setValue("actual_punch_out_time_zone", 480);
        FieldSetEntity p = new FieldSetEntity();
        p.setValue("master", master);
        p.setValue("details", details);

        FieldSetEntity result = attendanceService.recalculation(p);

        FieldSetEntity day = (FieldSetEntity) result.getValue("master");
        FieldSetEntity recalculated = ((DataTableEntity) result.getValue("details")).getFieldSetEntity(0);
        // 09:40 - 09:00 = 40 late and 18:00 - 17:30 = 30 early leave, the same figures checkPunch
        // gives.
        assertEquals(40, recalculated.getInteger("late_minutes"));
        assertEquals(30, recalculated.getInteger("early_leave_minutes"));
        // The detail's official punch-in takes the actual 09:40, but its official punch-out stays
        // at the scheduled 18:00.
        assertEquals("2030-01-07 09:40:00", recalculated.getString("official_punch_in_utc_datetime"));
        assertEquals(480, recalculated.getInteger("official_punch_in_time_zone"));
        assertEquals("2030-01-07 18:00:00", recalculated.getString("official_punch_out_utc_datetime"));
        // The master's official times stay at the scheduled 09:00 and 18:00. Its flags and totals
        // sum the minutes of its one detail.
        assertEquals("2030-01-07 09:00:00", day.getString("official_punch_in_utc_datetime"));
        assertEquals(480, day.getInteger("official_punch_in_time_zone"));
        assertEquals("2030-01-07 18:00:00", day.getString("official_punch_out_utc_datetime"));
        assertEquals("1", day.getString("is_late"));
        assertEquals("1", day.getString("is_early_leave"));
        assertEquals(40, day.getInteger("official_total_late_minutes"));
        assertEquals(30, day.getInteger("official_total_early_leave_minutes"));
    }

    /** The day's duty in two parts, 09:00-12:00 and 13:00-18:00; its details in order of start. */
    private DataTableEntity twoPartDay() {
        // The old master is deleted so that re-rostering builds a new one with two details.
        jdbc.update("DELETE FROM ess_att_attendance_master WHERE staff_uuid = '9401'");
        // Minutes since midnight UTC: the first duty now ends at 720 = 12:00, and the new one runs
        // from 780 = 13:00 to 1080 = 18:00, which is 300 minutes.
        jdbc.update("UPDATE ess_att_event_duty SET end_utc_time = 720 WHERE uuid = 'rst-ev'");
        jdbc.update("INSERT INTO ess_att_event_duty (uuid, event_type_uuid, start_utc_time, end_utc_time, start_time_time_zone, end_time_time_zone, "
                + "total_minutes, event_property_group_uuid) VALUES ('rst-ev2', 'rst-duty', 780, 1080, 0, 0, 300, 'rst-eg')");
        // Maps the second duty to the same day shift, so the roster creates a detail for each
        // duty.
        jdbc.update("INSERT INTO ess_att_map_shift_event (uuid, shift_uuid, event_type_uuid, event_uuid) VALUES ('rst-se2', 'rst-day', 'rst-duty', 'rst-ev2')");
        rosterService.doRoter(ValueUtil.getStaffByUserId("9401"), "2030-01-07 00:00:00", 1);
        master = rosterService.getAttMaster("9401", "2030-01-07 00:00:00").getFieldSetEntity(0);
        // Ordering by official start puts the morning at index 0 and the afternoon at index 1.
        return punchService.findAttDetailsByMasterId(master.getUUID(), "official_start_utc_time");
    }

    /** Late in the morning, overtime in the evening, and no punch-in after the break: the stored punches are recalculated. */
    @Test
    void recalculatesADayOfTwoPartsFromItsStoredPunches() {
        twoPartDay();
        // These punches are stored in the database, unlike in recalculatesTheDayFromItsPunches.
        // Recalculation gets only the master and reads the details itself.
        jdbc.update("UPDATE ess_att_attendance_detail SET actual_punch_in_uuid = 'in', actual_punch_in_utc_datetime = '2030-01-07 09:40:00', "
                + "actual_punch_in_time_zone = 0, actual_punch_out_uuid = 'out1', actual_punch_out_utc_datetime = '2030-01-07 12:00:00', "
                + "actual_punch_out_time_zone = 0 WHERE staff_uuid = '9401' AND event_uuid = 'rst-ev'");
        jdbc.update("UPDATE ess_att_attendance_detail SET actual_punch_out_uuid = 'out2', actual_punch_out_utc_datetime = '2030-01-07 19:00:00', "
                + "actual_punch_out_time_zone = 0 WHERE staff_uuid = '9401' AND event_uuid = 'rst-ev2'");
        FieldSetEntity p = new FieldSetEntity();
        p.setValue("master", master);

        FieldSetEntity result = attendanceService.recalculation(p);

        FieldSetEntity day = (FieldSetEntity) result.getValue("master");
        assertEquals("1", day.getString("is_late"));
        assertEquals("1", day.getString("is_ot"));
        // The afternoon punch-out at 19:00 is 60 minutes past its 18:00 end, so there are 60
        // overtime minutes.
        assertEquals(60, day.getInteger("official_total_ot_minutes"));
        FieldSetEntity afternoon = ((DataTableEntity) result.getValue("details")).getData().stream()
                .filter(detail -> "rst-ev2".equals(detail.getString("event_uuid"))).findFirst().get();
        // The afternoon has a punch-out but no punch-in, so it counts no working minutes.
        assertEquals(0, afternoon.getInteger("official_working_minutes"));
    }

    /** The morning takes the 11:30 punch; the afternoon falls back to the other source's 13:05 punch. */
    @Test
    void aPriorityFallsBackToTheOtherSourceWhenItsPunchesAreUsed() {
        DataTableEntity details = twoPartDay();
        // Each row gives the priority, then the source codes of the preferred and the other punch.
        // "0" and "1" are the app and machine sources, as the uuids in
        // matchesRawPunchesByMethodAndPriority show.
        for (String[] sources : new String[][]{{"APP_FIRST", "0", "1"}, {"MACHINE_FIRST", "1", "0"}}) {
            // Clears the punches from the previous pass so that only this pass's pair exists.
            jdbc.update("DELETE FROM ess_punch_records_master WHERE uuid LIKE 'rst-%'");
            jdbc.update("INSERT INTO ess_punch_records_master (uuid, staff_uuid, punch_type, punch_utc_datetime, source) VALUES "
                    + "('rst-preferred', '9401', '1', '2030-01-07 11:30:00', ?), ('rst-other', '9401', '1', '2030-01-07 13:05:00', ?)", sources[1], sources[2]);
            jdbc.update("DELETE FROM ess_att_event_property WHERE uuid IN ('rst-mm', 'rst-mp')");
            jdbc.update("INSERT INTO ess_att_event_property (uuid, event_property_master_code, value, event_property_group_uuid, effective_utc_datetime) VALUES "
                    + "('rst-mm', 'match_method', 'MAP_TO_FIRST_PUNCH', 'rst-eg', '2020-01-01 00:00:00'), "
                    + "('rst-mp', 'match_method|clock_in_calculation_priority', ?, 'rst-eg', '2020-01-01 00:00:00')", sources[0]);
            FieldSetEntity p = new FieldSetEntity();
            p.setValue("master", master);
            p.setValue("details", details);
            // The same details object goes through both passes; each pass's match replaces the
            // punch-in uuids checked below.
            matchContext.matchPunchTime(p);
            // The priority is the failure message. The 11:30 punch of the preferred source goes to
            // the morning, and the afternoon falls back to the 13:05 punch.
            assertEquals("rst-preferred rst-other", details.getFieldSetEntity(0).getString("actual_punch_in_uuid") + " "
                    + details.getFieldSetEntity(1).getString("actual_punch_in_uuid"), sources[0]);
        }
    }

    /**
     * Replaces the matching properties, matches punches against freshly fetched details and
     * returns the punch-in and punch-out uuids of the duty detail.
     */
    private String[] match(String method, String priority) {
        jdbc.update("DELETE FROM ess_att_event_property WHERE uuid IN ('rst-mm', 'rst-mp')");
        jdbc.update("INSERT INTO ess_att_event_property (uuid, event_property_master_code, value, event_property_group_uuid, effective_utc_datetime) "
                + "VALUES ('rst-mm', 'match_method', ?, 'rst-eg', '2020-01-01 00:00:00')", method);
        // With a null priority only the method row exists, which exercises the case of no priority
        // property.
        if (priority != null) {
            jdbc.update("INSERT INTO ess_att_event_property (uuid, event_property_master_code, value, event_property_group_uuid, effective_utc_datetime) "
                    + "VALUES ('rst-mp', 'match_method|clock_in_calculation_priority', ?, 'rst-eg', '2020-01-01 00:00:00')", priority);
        }
        DataTableEntity details = details();
        FieldSetEntity p = new FieldSetEntity();
        p.setValue("master", master);
        p.setValue("details", details);
        matchContext.matchPunchTime(p);
        FieldSetEntity detail = details.getFieldSetEntity(0);
        return new String[]{detail.getString("actual_punch_in_uuid"), detail.getString("actual_punch_out_uuid")};
    }

    @Test
    void matchesRawPunchesByMethodAndPriority() {
        // Punch-ins at 08:40 (app), 08:55 (machine) and 09:07 (machine); punch-outs at 18:10 (app)
        // and 18:30 (machine). The 08:58 punch belongs to staff 9402 and must never be matched.
        jdbc.update("INSERT INTO ess_punch_records_master (uuid, staff_uuid, punch_type, punch_utc_datetime, source) VALUES "
                + "('rst-in-app', '9401', '1', '2030-01-07 08:40:00', '0'), ('rst-in-machine', '9401', '1', '2030-01-07 08:55:00', '1'), "
                + "('rst-in-late', '9401', '1', '2030-01-07 09:07:00', '1'), ('rst-out-app', '9401', '2', '2030-01-07 18:10:00', '0'), "
                + "('rst-out-machine', '9401', '2', '2030-01-07 18:30:00', '1'), ('rst-in-other', '9402', '1', '2030-01-07 08:58:00', '1')");

        // First: 08:40 and 18:10. Last: 09:07 and 18:30. Nearest to 09:00 and 18:00: 08:55 (5
        // minutes against 7) and 18:10 (10 against 30).
        assertEquals("rst-in-app rst-out-app", String.join(" ", match("MAP_TO_FIRST_PUNCH", null)));
        assertEquals("rst-in-late rst-out-machine", String.join(" ", match("MAP_TO_LAST_PUNCH", "MIXED")));
        assertEquals("rst-in-machine rst-out-app", String.join(" ", match("MAP_TO_NEAREST_PUNCH", "MIXED")));
        // Nearest before 09:00 is 08:55, and nearest after it is 09:07.
        assertEquals("rst-in-machine", match("MAP_TO_NEAREST_BEFORE_PUNCH", "MIXED")[0]);
        assertEquals("rst-in-late", match("MAP_TO_NEAREST_AFTER_PUNCH", "MIXED")[0]);
        // With a source preferred, only that source's punches count: app's last punch-in is its
        // only one at 08:40, and machine's first punch-out is 18:30.
        assertEquals("rst-in-app rst-out-app", String.join(" ", match("MAP_TO_LAST_PUNCH", "APP_FIRST")));
        assertEquals("rst-in-machine rst-out-machine", String.join(" ", match("MAP_TO_FIRST_PUNCH", "MACHINE_FIRST")));

        // a punch-out is looked for in the clock-out window, here the only one there is
        jdbc.update("DELETE FROM ess_att_event_property WHERE uuid LIKE 'rst-is_control_start_time%'");
        assertEquals("rst-out-app", match("MAP_TO_FIRST_PUNCH", "MIXED")[1]);

        // without a punch window no punch is matched
        jdbc.update("DELETE FROM ess_att_event_property WHERE uuid IN ('rst-is_control_start_time', 'rst-is_control_end_time')");
        // Both uuids are expected back as empty strings, so the join gives a single space.
        assertEquals(" ", String.join(" ", match("MAP_TO_FIRST_PUNCH", "MIXED")));
    }

    @Test
    void readsTheSignedInUsersAttendance() {
        FieldSetEntity p = new FieldSetEntity();
        // Midnight of the rostered day selects that day for the user signed in by setup.
        p.setValue("dateTime", at(0, 0).toInstant().toEpochMilli());
        p.setValue("cpage", 1);
        p.setValue("pagesize", 10);
        DataTableEntity rows = punchService.getAttendanceDetails(p);
        assertEquals(1, rows.getData().size());
        FieldSetEntity row = rows.getFieldSetEntity(0);
        assertEquals("D", row.getString("shift_abbr"));
        assertEquals(master.getUUID(), punchService.getAttDetailById(row.getUUID()).getString("master_uuid"));
        assertEquals("2030-01-07 09:00:00", punchService.getAttMasterById(master.getUUID()).getDate("official_start_utc_time", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("DUTY", punchService.getEventTypeById("rst-duty").getString("event_type_code"));
        // These are the stored values: the duty event has 540 total minutes, while the shift has
        // 480 working minutes.
        assertEquals(540, punchService.getEventById("ess_att_event_duty", "rst-ev").getInteger("total_minutes"));
        assertEquals(480, punchService.getShiftById("rst-day").getInteger("total_working_minutes"));
    }
}
