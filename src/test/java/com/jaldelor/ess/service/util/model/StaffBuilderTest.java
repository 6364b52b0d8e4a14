/*
 * Tests StaffBuilder cards and StaffInfo lookups for user 9101. The staff's name, job post, org
 * and department are stored as JSON arrays of language-to-text maps. The user's default language
 * is zh-HK, while most calls ask for en-US. That difference shows which language each mode uses.
 */
package com.jaldelor.ess.service.util.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.jaldelor.ess.service.util.util.StaffInfo;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Staff cards and staff information of user 9101, whose names are kept in en-US and zh-HK.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StaffBuilderTest {

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void staff() {
        // Each run deletes the fixture rows before inserting them again, so the inserts don't
        // clash.
        jdbc.update("DELETE FROM mrbase_sys_users WHERE user_id = 9101");
        jdbc.update("DELETE FROM mrbase_sys_staffs WHERE user_id = 9101");
        jdbc.update("DELETE FROM mrbase_sys_job_posts WHERE uuid = 'card-post'");
        jdbc.update("DELETE FROM mrbase_sys_org_levels WHERE uuid IN ('card-org', 'card-dept')");
        jdbc.update("DELETE FROM mrbase_sys_attachments WHERE uuid = 'card-avatar'");
        // zh-HK is the language DEFAULT_LANGUAGE mode falls back to.
        jdbc.update("INSERT INTO mrbase_sys_users (user_id, user_account, status, default_language) VALUES (9101, 'w@mail.example', '1', 'zh-HK')");
        // The staff row links every joined row: org, department, job post and avatar attachment.
        jdbc.update("INSERT INTO mrbase_sys_staffs (uuid, user_id, preferred_name, staff_status, org_level_uuid, dept_uuid, job_post_uuid, staff_avatar) "
                + "VALUES ('t9101', 9101, '[{\"en-US\":\"Wendy\",\"zh-HK\":\"溫迪\"}]', '1', 'card-org', 'card-dept', 'card-post', 'card-avatar')");
        jdbc.update("INSERT INTO mrbase_sys_job_posts (uuid, job_post_name) VALUES ('card-post', '[{\"en-US\":\"Nurse\",\"zh-HK\":\"護士\"}]')");
        jdbc.update("INSERT INTO mrbase_sys_org_levels (uuid, org_level_name, org_level_all) VALUES "
                + "('card-org', '[{\"en-US\":\"Clinic\",\"zh-HK\":\"診所\"}]', 'Group/Clinic'), ('card-dept', '[{\"en-US\":\"Ward\",\"zh-HK\":\"病房\"}]', 'Group/Clinic/Ward')");
        // The avatar link is built from these parts.
        jdbc.update("INSERT INTO mrbase_sys_attachments (uuid, attachment_domain, attachment_container, module_uuid, attachment_title) "
                + "VALUES ('card-avatar', 'https://files.example', 'staff', 'avatar', 'w.png')");
    }

    @Test
    void staffCardInTwoLanguages() {
        JSONObject english = StaffBuilder.create(Collections.singletonList("9101"), "?sv=t", "en-US").getJSONObject(0);
        assertEquals(9101, english.getIntValue("staff_id"));
        assertEquals("Wendy", english.getString("preferred_name"));
        // The card joins the attachment's domain, container, module and title with slashes, then
        // appends the second argument unchanged.
        assertEquals("https://files.example/staff/avatar/w.png?sv=t", english.getString("staff_avatar"));
        assertEquals("Nurse", english.getString("job_post_name"));
        assertEquals("Clinic", english.getString("org_level_name"));
        // org_level_all is plain text, so it is returned as stored in every language.
        assertEquals("Group/Clinic", english.getString("org_level_all"));

        // The same record with zh-HK picks the Chinese text of each multilingual column.
        JSONObject chinese = StaffBuilder.create(Collections.singletonList("9101"), "?sv=t", "zh-HK").getJSONObject(0);
        assertEquals("溫迪", chinese.getString("preferred_name"));
        assertEquals("護士", chinese.getString("job_post_name"));
        assertEquals("診所", chinese.getString("org_level_name"));
    }

    @Test
    void staffInfoInTheDesignatedOrTheUsersLanguage() {
        // DESIGNATE_LANGUAGE uses the language passed in, en-US here.
        StaffInfo designated = StaffInfo.getInstance("en-US", StaffInfo.LanguageModelEnum.DESIGNATE_LANGUAGE, 9101);
        assertEquals("Wendy", designated.getPreferredName());
        assertEquals("w@mail.example", designated.getAccount());
        assertEquals("Clinic", designated.getOrgName());
        assertEquals("Ward", designated.getDeptName());

        // DEFAULT_LANGUAGE ignores the en-US argument and uses the user's own zh-HK.
        StaffInfo usersOwn = StaffInfo.getInstance("en-US", StaffInfo.LanguageModelEnum.DEFAULT_LANGUAGE, 9101);
        assertEquals("zh-HK", usersOwn.getDefaultLanguage());
        assertEquals("護士", usersOwn.getJobPostName());
        assertEquals("病房", usersOwn.getDeptName());

        // The overload that takes a staff record gives the same result as the one that takes the
        // user id.
        StaffInfo fromRecord = StaffInfo.getInstance("en-US", StaffInfo.LanguageModelEnum.DEFAULT_LANGUAGE, ValueUtil.getStaffByUserId("9101"));
        assertEquals("護士", fromRecord.getJobPostName());
    }
}
