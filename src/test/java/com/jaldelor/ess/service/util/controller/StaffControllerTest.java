/*
 * HTTP tests of the subordinate vacation-balance endpoint on a fixed staff tree. Each test posts a
 * JSON string as the form field formData, and can add a token header to sign in. It then checks
 * the response envelope and the order of user_id in data. Filter, sort and paging options go in
 * formData under the keys ~filter~, ~sort~ and ~paging~.
 */
package com.jaldelor.ess.service.util.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * POST /api/server/staff/get-subordinate-vacation-balance/1 over HTTP, on staff rows of leader 9001:
 * 9002 and 9003 report to 9001, 9004 to 9002.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StaffControllerTest {

    private static final String URL = "/api/server/staff/get-subordinate-vacation-balance/1";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void staff() {
        // Deleting first lets the inserts succeed on every run, since rows left by an earlier run
        // are removed.
        jdbc.update("DELETE FROM mrbase_sys_staffs WHERE user_id BETWEEN 9001 AND 9004");
        jdbc.update("DELETE FROM mrbase_sys_users WHERE user_id BETWEEN 9001 AND 9004");
        // Only 9002 gets a user row; it is the user whose token the signed-in tests send.
        jdbc.update("INSERT INTO mrbase_sys_users (user_id, user_account, user_name, status, default_language) "
                + "VALUES (9002, 'a@mail.example', 'A', '1', 'en-US')");
        // 9003 (Bob) is the only staff with status '0', so status filters drop him. 9004 (Cid)
        // sits two levels below 9001.
        jdbc.update("INSERT INTO mrbase_sys_staffs (uuid, user_id, leader_user_id, preferred_name, staff_status, org_level_uuid) VALUES "
                + "('t9001', 9001, NULL, 'Lead', '1', 'org'), ('t9002', 9002, 9001, 'Ann', '1', 'org'), "
                + "('t9003', 9003, 9001, 'Bob', '0', 'org'), ('t9004', 9004, 9002, 'Cid', '1', 'org')");
    }

    private JSONObject post(String formData, String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // A null token sends no header, so the request is anonymous.
        if (token != null) {
            headers.set("token", token);
        }
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("formData", formData);
        return JSON.parseObject(rest.postForObject(URL, new HttpEntity<>(form, headers), String.class));
    }

    private static List<Integer> userIds(JSONObject body) {
        // Success is checked here, so each test that uses userIds also asserts the call did not
        // fail.
        assertEquals("200", body.getString("code"));
        assertEquals("success", body.getString("status"));
        // The list keeps the order of data, so the tests assert order as well as members.
        return body.getJSONArray("data").stream().map(row -> ((JSONObject) row).getInteger("user_id"))
                .collect(Collectors.toList());
    }

    @Test
    void directSubordinates() {
        // isDirect "1" keeps only staff whose leader is 9001, which leaves out 9004.
        assertEquals(Arrays.asList(9002, 9003), userIds(post("{\"staff_uuid\":9001,\"isDirect\":\"1\"}", null)));
    }

    @Test
    void everyLevelBelowWithoutIsDirect() {
        // Without isDirect, 9004 is included through 9002.
        assertEquals(Arrays.asList(9002, 9003, 9004), userIds(post("{\"staff_uuid\":9001}", null)));
    }

    @Test
    void signedInUserWithoutStaffUuid() {
        // With no staff_uuid, the token's user 9002 is the leader, and only 9004 reports to 9002.
        assertEquals(Arrays.asList(9004), userIds(post("{}", "9002")));
    }

    @Test
    void errorBodyWithNeitherStaffUuidNorUser() {
        JSONObject body = post("{}", null);
        // With neither staff_uuid nor a signed-in user, the call answers with an error body, not
        // with an HTTP failure.
        assertEquals("error", body.getString("status"));
        // the BaseException's own code, not the unknown failure of an unexpected exception
        assertNotEquals(CommonCode.COMMON_UNKNOWN_FAIL.getValue(), body.getString("code"));
    }

    @Test
    void filtersAndSortsTheSubordinates() {
        String form = "{\"staff_uuid\":9001,\"~filter~\":{\"param\":\"staff_status=1\"},"
                + "\"~sort~\":{\"param\":[{\"columnName\":\"preferred_name\",\"type\":\"DESC\"}]}}";
        // The filter drops Bob. Sorting Ann and Cid by name, descending, puts Cid (9004) before
        // Ann (9002).
        assertEquals(Arrays.asList(9004, 9002), userIds(post(form, null)));
    }

    @Test
    void filtersOnSeveralKeysRegexAndNestedElements() {
        String severalKeys = "{\"comparisonSymbol\":\"EQUAL\",\"operandKeys\":[\"staff_status\",\"leader_user_id\"],"
                + "\"operandValues\":[\"1\",\"9001\"]}";
        // Both keys must match: status 1 and leader 9001 hold only for Ann, because 9004's leader
        // is 9002. The staff_uuid wins over the token's user.
        assertEquals(Arrays.asList(9002), userIds(post("{\"staff_uuid\":9001,\"~filter~\":{\"param\":" + severalKeys + "}}", "9002")));

        String regex = "{\"comparisonSymbol\":\"REGEX\",\"operandKeys\":[\"preferred_name\"],\"operandValues\":[\"^[AB]\"]}";
        // The pattern is matched as a regex, so names starting with A or B give Ann and Bob.
        assertEquals(Arrays.asList(9002, 9003), userIds(post("{\"staff_uuid\":9001,\"~filter~\":{\"param\":" + regex + "}}", "9002")));

        // name contains "id" OR (user_id > 9002 AND staff_status == 0)
        String nested = "[{\"comparisonSymbol\":\"CONTAIN\",\"operandKeys\":[\"preferred_name\"],\"operandValues\":[\"id\"]},\"OR\","
                + "[{\"comparisonSymbol\":\"MORE\",\"operandKeys\":[\"user_id\"],\"operandValues\":[9002]},\"AND\","
                + "{\"comparisonSymbol\":\"EQUAL\",\"operandKeys\":[\"staff_status\"],\"operandValues\":[\"0\"]}]]";
        // Cid matches "id"; Bob is above 9002 with status 0. Cid is above 9002 too, but has status
        // 1, so only the OR keeps him. Ann matches neither.
        assertEquals(Arrays.asList(9003, 9004), userIds(post("{\"staff_uuid\":9001,\"~filter~\":{\"param\":" + nested + "}}", "9002")));
    }

    @Test
    void sortsBeforePaging() {
        String form = "{\"staff_uuid\":9001,\"~paging~\":{\"param\":{\"pageOffset\":0,\"pageSize\":2}},"
                + "\"~sort~\":{\"param\":[{\"columnName\":\"preferred_name\",\"type\":\"DESC\"}]}}";
        // Descending by name gives Cid, Bob, Ann, and the first page of 2 is 9004, 9003. Paging
        // first would take 9002 and 9003, then sort them to 9003, 9002.
        assertEquals(Arrays.asList(9004, 9003), userIds(post(form, null)));
    }

    @Test
    void filterParamOfAnotherTypeIsAnError() {
        JSONObject body = post("{\"staff_uuid\":9001,\"~filter~\":{\"param\":5}}", null);
        assertEquals("error", body.getString("status"));
        // A param that is neither text, an object nor an array surfaces as the unknown-failure
        // code.
        assertEquals(CommonCode.COMMON_UNKNOWN_FAIL.getValue(), body.getString("code"));
    }
}
