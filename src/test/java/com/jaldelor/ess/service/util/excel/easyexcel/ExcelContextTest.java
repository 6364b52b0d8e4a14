/*
 * Tests ExcelContext's claim export and roster imports against the database. Each test writes its
 * rows with JdbcTemplate and signs a user in on the test thread through SignedIn. It then reads
 * the outcome back, either from the mock response's workbook bytes or with SQL. Roster grids are
 * built as headless xlsx temp files: row 1 holds day/month/year date headers after two staff
 * columns, and later rows hold a staff code, a name and shift abbreviations. A failed import
 * throws a BaseException whose message is a JSON array of errors, each naming its cell.
 */
package com.jaldelor.ess.service.util.excel.easyexcel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.SignedIn;
import com.jaldelor.ess.service.util.excel.easyexcel.config.ExcelEnum;
import com.jaldelor.ess.service.util.excel.easyexcel.service.ExcelContext;
import com.jaldelor.ess.service.util.excel.easyexcel.util.EasyExcelUtil;
import com.jaldelor.ess.service.util.roster.RosterCommonService;
import com.jaldelor.ess.service.util.roster.RosterCommonServiceTest;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExcelContextTest {

    @Autowired
    private ExcelContext excelContext;

    @Autowired
    private RosterCommonService rosterService;

    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void signOut() {
        // Clears the request bound to the thread, so one test's sign-in does not carry over to the
        // next.
        SignedIn.clear();
    }

    @Test
    void exportsClaimFormsWithTheirItems() throws Exception {
        for (String table : new String[]{"ess_clm_claim_form_records", "ess_clm_claim_form_record_items", "ess_workflow_flow_tasks",
                "ess_workflow_flow_task_node", "ess_clm_claim_type", "mrbase_sys_dict", "mrbase_sys_datamodel_table", "mrbase_sys_datamodel_field"}) {
            // Test rows use the 'xl-' uuid prefix, so this removes only rows from earlier runs.
            jdbc.update("DELETE FROM " + table + " WHERE uuid LIKE 'xl-%'");
        }
        jdbc.update("DELETE FROM mrbase_sys_users WHERE user_id = 9501");
        jdbc.update("DELETE FROM mrbase_sys_staffs WHERE user_id = 9501");
        jdbc.update("INSERT INTO mrbase_sys_users (user_id, user_account, status) VALUES (9501, 'x@mail.example', '1')");
        jdbc.update("INSERT INTO mrbase_sys_staffs (uuid, user_id, preferred_name, staff_status, org_level_uuid) VALUES ('t9501', 9501, 'Xena', '1', 'xl-org')");
        // The name is kept as a JSON array of language-to-text maps; the export picks the en-US
        // text.
        jdbc.update("INSERT INTO ess_clm_claim_type (uuid, claim_type_name) VALUES ('xl-ct', '[{\"en-US\":\"Travel\",\"zh-HK\":\"差旅\"}]')");
        // Two forms of one applicant: C-1 will have two items and C-2 one.
        jdbc.update("INSERT INTO ess_clm_claim_form_records (uuid, claim_type_uuid, swift_number, claim_form_name, claim_total_amount, "
                + "submission_utc_datetime, submission_date_time_zone, approval_status, applicant_staff_uuid, submit_staff_uuid, org_level_uuid) VALUES "
                + "('xl-f1', 'xl-ct', 'C-1', 'Trip', 100, '2030-05-01 10:00:00', 480, '1', '9501', '9501', 'xl-org'), "
                + "('xl-f2', 'xl-ct', 'C-2', 'Trip', 50, '2030-05-01 11:00:00', 480, '1', '9501', '9501', 'xl-org')");
        // Only the first item has an attachment. Its id shows up in the detail sheet's hyperlink.
        jdbc.update("INSERT INTO ess_clm_claim_form_record_items (uuid, claim_form_record_uuid, claim_item_name, claim_amount, attachment_uuid) VALUES "
                + "('xl-i1', 'xl-f1', 'Taxi', 60, 'att-9'), ('xl-i2', 'xl-f1', 'Hotel', 40, NULL), ('xl-i3', 'xl-f2', 'Meal', 50, NULL)");
        jdbc.update("INSERT INTO ess_workflow_flow_tasks (uuid, business_data_record_uuid) VALUES ('xl-t1', 'xl-f1')");
        jdbc.update("INSERT INTO ess_workflow_flow_task_node (uuid, flow_task_uuid, operate_staff_uuid, operate_comment) VALUES "
                + "('xl-n1', 'xl-t1', '9501', 'sent'), ('xl-n2', 'xl-t1', '9501', 'approved')");
        jdbc.update("INSERT INTO mrbase_sys_dict (uuid, dict_name, dict_value, dict_label, is_used) VALUES "
                + "('xl-d1', 'approval_status', '1', '[{\"en-US\":\"In approval\"}]', '1')");
        jdbc.update("INSERT INTO mrbase_sys_datamodel_table (uuid, table_name) VALUES ('xl-dm', 'ess_clm_claim_form_records')");
        // This field description supplies the master sheet's header text for swift_number.
        jdbc.update("INSERT INTO mrbase_sys_datamodel_field (uuid, table_uuid, field_name, field_description) VALUES "
                + "('xl-df', 'xl-dm', 'swift_number', '[{\"en-US\":\"Swift No.\",\"zh-HK\":\"編號\"}]')");
        // The returned response is the one bound to the request, so the export's bytes can be read
        // from it.
        MockHttpServletResponse response = SignedIn.as(9501);
        FieldSetEntity fse = new FieldSetEntity();
        fse.setValue("system-language-code", "en-US");
        // The date is passed as epoch milliseconds in text form, for midnight UTC.
        fse.setValue("date", String.valueOf(ZonedDateTime.of(2030, 5, 1, 0, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli()));

        excelContext.doExport(ExcelEnum.CLAIM, fse);

        try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            Sheet master = workbook.getSheet("master");
            // The header comes from the en-US part of the datamodel field description, not from
            // the column name.
            assertEquals("Swift No.", master.getRow(0).getCell(0).getStringCellValue());
            // The master sheet has one row per item, so form columns repeat: two rows for C-1 and
            // one for C-2.
            assertEquals(Arrays.asList("C-1", "C-1", "C-2"), Arrays.asList(master.getRow(1).getCell(0).getStringCellValue(),
                    master.getRow(2).getCell(0).getStringCellValue(), master.getRow(3).getCell(0).getStringCellValue()));
            assertEquals("Travel", master.getRow(3).getCell(3).getStringCellValue());
            List<CellRangeAddress> merged = master.getMergedRegions();
            // C-1's two rows (1 and 2) are merged in column 0.
            assertTrue(merged.stream().anyMatch(range -> range.getFirstColumn() == 0 && range.getFirstRow() == 1 && range.getLastRow() == 2));
            // C-2 fills a single row, so no merged region ends on row 3.
            assertTrue(merged.stream().noneMatch(range -> range.getLastRow() == 3));
            Sheet detail = workbook.getSheet("detail");
            // getLastRowNum is zero-based, so 3 means a header plus the three items.
            assertEquals(3, detail.getLastRowNum());
            // Row 1 is the first item, Taxi, and its attachment column links to the attachment
            // path ending in its id.
            assertTrue(detail.getRow(1).getCell(14).getHyperlink().getAddress().endsWith("/ess/api/admin-web/attachment/att-9"));
        }
    }

    /** Staff 9401 (code S9401) signs in and may roster shifts rst-day (D) and rst-hol (H) of org rst-org. */
    private FieldSetEntity rosterRows() {
        RosterCommonServiceTest.rows(jdbc);
        // The staff code is what a grid's first column is matched against.
        jdbc.update("UPDATE mrbase_sys_staffs SET staff_code = 'S9401' WHERE user_id = 9401");
        // Moves the test shifts into org rst-org, which the javadoc names as the org whose shifts
        // 9401 may roster.
        jdbc.update("UPDATE ess_att_shift SET org_level_uuid = 'rst-org' WHERE uuid LIKE 'rst-%'");
        // Signs in before the roster calls below.
        SignedIn.as(9401);
        rosterService.doRoter(ValueUtil.getStaffByUserId("9401"), "2030-01-07 00:00:00", 1);
        return ValueUtil.getStaffByUserId("9401");
    }

    private static File workbook(List<List<Object>> rows) throws Exception {
        File file = Files.createTempFile("roster", ".xlsx").toFile();
        // needHead(false) writes the first list as a plain row 1, and the import reads that row as
        // the header.
        EasyExcel.write(file).needHead(false).sheet("roster").doWrite(rows);
        return file;
    }

    private String day(String date) {
        // Gives "roster shift, attendance official shift, detail count" for one staff day.
        // queryForObject throws when no roster row joins an attendance master on that date, so a
        // missing day fails the test.
        return jdbc.queryForObject("SELECT CONCAT(r.shift_uuid, ' ', m.official_shift_uuid, ' ', "
                + "(SELECT COUNT(*) FROM ess_att_attendance_detail d WHERE d.master_uuid = m.uuid)) FROM ess_att_roster r "
                + "JOIN ess_att_attendance_master m ON m.staff_uuid = r.staff_uuid AND m.utc_att_date = r.roster_utc_datetime "
                + "WHERE r.staff_uuid = '9401' AND r.roster_utc_datetime = ?", String.class, date);
    }

    @Test
    void importsARosterGridForNewAndExistingDays() throws Exception {
        rosterRows();
        // the on-duty property as it stands on the day: the later of its two rows
        jdbc.update("DELETE FROM ess_att_shift_property WHERE uuid LIKE 'rst-%'");
        jdbc.update("DELETE FROM ess_shift_property_master WHERE uuid = 'rst-pm'");
        jdbc.update("INSERT INTO ess_shift_property_master (uuid, property_master_code) VALUES ('rst-pm', 'is_onduty')");
        jdbc.update("INSERT INTO ess_att_shift_property (uuid, shift_property_master_code, value, shift_property_group_uuid, effective_utc_datetime) VALUES "
                + "('rst-od1', 'is_onduty', '1', 'rst-sg', '2020-01-01 00:00:00'), ('rst-od2', 'is_onduty', '0', 'rst-sg', '2025-01-01 00:00:00')");
        FieldSetEntity fse = new FieldSetEntity();
        fse.setValue("file", workbook(Arrays.asList(Arrays.asList("Staff", "Name", "07/01/2030", "09/01/2030"),
                Arrays.asList("S9401", "Rita", "H", "D"))));

        excelContext.doImport(ExcelEnum.ROSTER, fse);

        assertEquals("rst-hol rst-hol 1", day("2030-01-07"));
        assertEquals("rst-day rst-day 1", day("2030-01-09"));
        // On the day, the property effective later wins, so is_onduty comes out 0 rather than the
        // older 1.
        assertEquals(0, jdbc.queryForObject("SELECT is_onduty FROM ess_att_attendance_master WHERE staff_uuid = '9401' AND utc_att_date = '2030-01-07'", Integer.class));
    }

    /** A punched day's totals are summed over its details in hand, the new one too. */
    @Test
    void importsAShiftWithMoreEventsOnAPunchedDay() throws Exception {
        rosterRows();
        // Shift T runs from minute 540 to 1200 of the day, with 600 working minutes.
        jdbc.update("INSERT INTO ess_att_shift (uuid, shift_abbr, start_utc_time, end_utc_time, start_time_time_zone, end_time_time_zone, "
                + "total_working_minutes, shift_property_group_uuid, org_level_uuid) VALUES ('rst-two', 'T', 540, 1200, 0, 0, 600, 'rst-sg', 'rst-org')");
        // A second event in the afternoon, minutes 1100 to 1200; both events are mapped to shift T
        // just below.
        jdbc.update("INSERT INTO ess_att_event_duty (uuid, event_type_uuid, start_utc_time, end_utc_time, start_time_time_zone, end_time_time_zone, "
                + "total_minutes, event_property_group_uuid) VALUES ('rst-ev2', 'rst-duty', 1100, 1200, 0, 0, 100, 'rst-eg')");
        jdbc.update("INSERT INTO ess_att_map_shift_event (uuid, shift_uuid, event_type_uuid, event_uuid) VALUES ('rst-t1', 'rst-two', 'rst-duty', 'rst-ev'), ('rst-t2', 'rst-two', 'rst-duty', 'rst-ev2')");
        // Marks the existing details as punched in, so the day counts as a punched day before the
        // import.
        jdbc.update("UPDATE ess_att_attendance_detail SET actual_punch_in_uuid = 'in', actual_punch_in_utc_datetime = '2030-01-07 09:20:00', actual_punch_in_time_zone = 0 WHERE staff_uuid = '9401'");
        FieldSetEntity fse = new FieldSetEntity();
        fse.setValue("file", workbook(Arrays.asList(Arrays.asList("Staff", "Name", "07/01/2030"),
                Arrays.asList("S9401", "Rita", "T"))));
        excelContext.doImport(ExcelEnum.ROSTER, fse);
        // The day takes shift T, with one detail for each of its two mapped events.
        assertEquals("rst-two rst-two 2", day("2030-01-07"));
    }

    @Test
    void importsARosterIntoItsRosterForm() throws Exception {
        rosterForm();
        FieldSetEntity fse = new FieldSetEntity();
        // The uuid picks the roster form that the import writes into.
        fse.setValue("uuid", "rst-form");
        fse.setValue("file", workbook(Arrays.asList(Arrays.asList("Staff", "Name", "07/01/2030", "10/01/2030"),
                Arrays.asList("S9401", "Rita", "H", "D"))));

        excelContext.doImport(ExcelEnum.ROSTER_RECORD, fse);

        assertEquals("rst-hol rst-hol 1", day("2030-01-07"));
        // The last grid day is the form's end date, which is still accepted.
        assertEquals("rst-day rst-day 1", day("2030-01-10"));
    }

    /** Roster form rst-form covers 7-10 January 2030 for staff 9401 and shifts D and H. */
    private void rosterForm() throws Exception {
        rosterRows();
        jdbc.update("DELETE FROM ess_att_roster_form_records WHERE uuid = 'rst-form'");
        jdbc.update("DELETE FROM ess_att_roster_form_records_detail_subordinate WHERE roster_form_record_uuid = 'rst-form'");
        jdbc.update("DELETE FROM ess_att_roster_form_records_detail_shift WHERE roster_form_record_uuid = 'rst-form'");
        // The form's end date is included, as the import test on its last day shows.
        jdbc.update("INSERT INTO ess_att_roster_form_records (uuid, roster_utc_start_date, roster_utc_end_date) VALUES ('rst-form', '2030-01-07 00:00:00', '2030-01-10 00:00:00')");
        jdbc.update("INSERT INTO ess_att_roster_form_records_detail_subordinate (uuid, roster_form_record_uuid, staff_uuid) VALUES ('rst-fs', 'rst-form', '9401')");
        jdbc.update("INSERT INTO ess_att_roster_form_records_detail_shift (uuid, roster_form_record_uuid, shift_uuid) VALUES ('rst-fh1', 'rst-form', 'rst-day'), ('rst-fh2', 'rst-form', 'rst-hol')");
    }

    /** A day holding only its roster gets its attendance, and the roster takes the new shift; a header that is no date is one cell's error. */
    @Test
    void importsADayWithOnlyItsRosterAndReportsABadDateHeader() throws Exception {
        rosterRows();
        jdbc.update("DELETE FROM ess_att_attendance_master WHERE staff_uuid = '9401'");
        FieldSetEntity fse = new FieldSetEntity();
        // Column C's header is year-first, not day/month/year, so it is not read as a date.
        fse.setValue("file", workbook(Arrays.asList(Arrays.asList("Staff", "Name", "2030-01-09", "07/01/2030"),
                Arrays.asList("S9401", "Rita", "D", "H"))));

        BaseException e = assertThrows(BaseException.class, () -> excelContext.doImport(ExcelEnum.ROSTER, fse));

        // The bad header is reported as one error at C1: column letter, then 1-based row.
        assertEquals("C1", JSON.parseArray(e.getMessage()).getJSONObject(0).getString("cell"));
        // Column D is still saved despite the error. Its master is created anew, because all
        // masters were deleted above, and it has zero details.
        assertEquals("rst-hol rst-hol 0", day("2030-01-07"));
    }

    /** A day holding only its attendance gets its roster in the form's import too, and a bad date header is reported. */
    @Test
    void importsIntoTheRosterFormADayWithOnlyItsAttendance() throws Exception {
        rosterForm();
        jdbc.update("DELETE FROM ess_att_roster WHERE staff_uuid = '9401'");
        FieldSetEntity fse = new FieldSetEntity();
        fse.setValue("uuid", "rst-form");
        // A dotted date header is rejected like any other that is not day/month/year.
        fse.setValue("file", workbook(Arrays.asList(Arrays.asList("Staff", "Name", "8.1.2030", "07/01/2030"),
                Arrays.asList("S9401", "Rita", "D", "H"))));

        BaseException e = assertThrows(BaseException.class, () -> excelContext.doImport(ExcelEnum.ROSTER_RECORD, fse));

        // The valid column gets its roster back, since the roster rows were deleted above, and the
        // day keeps its one detail.
        assertEquals("C1", JSON.parseArray(e.getMessage()).getJSONObject(0).getString("cell"));
        assertEquals("rst-hol rst-hol 1", day("2030-01-07"));
    }

    @Test
    void aStreamThatIsNoWorkbookFailsToRead() {
        // Plain text bytes are not an xlsx or xls workbook, so reading them throws.
        assertThrows(Exception.class, () -> EasyExcelUtil.readExcelAll(new ByteArrayInputStream("staff,shift".getBytes())));
    }

    @Test
    void badCellsComeBackAsOneErrorList() throws Exception {
        rosterRows();
        FieldSetEntity fse = new FieldSetEntity();
        // Three faults: an empty date header in D1, an unknown shift ZZ in C2, and an unknown
        // staff code in A3.
        fse.setValue("file", workbook(Arrays.asList(Arrays.asList("Staff", "Name", "08/01/2030", ""),
                Arrays.asList("S9401", "Rita", "ZZ", "D"), Arrays.asList("S0000", "Nobody", "D", "D"))));

        BaseException e = assertThrows(BaseException.class, () -> excelContext.doImport(ExcelEnum.ROSTER, fse));

        // The errors are gathered into one exception with code 600, not thrown at the first bad
        // cell.
        assertEquals("600", e.getCode());
        List<String> cells = JSON.parseArray(e.getMessage()).stream().map(error -> JSON.parseObject(error.toString()).getString("cell"))
                .collect(java.util.stream.Collectors.toList());
        // containsAll lets the list carry more errors than these three.
        assertTrue(cells.containsAll(Arrays.asList("C2", "D1", "A3")), cells.toString());
    }
}
