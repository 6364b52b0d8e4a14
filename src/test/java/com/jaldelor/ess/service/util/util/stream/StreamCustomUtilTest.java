/*
 * Runs StreamCustomUtil.organizationData inside a full Spring Boot context, against the database
 * behind the injected JdbcTemplate. Each test first deletes and then reinserts its own fixture
 * rows, so a rerun starts from the same state. It then passes JSON rows and a FieldSetEntity of
 * conditions, and asserts on the list that comes back. The cases cover sorting and filtering by a
 * slash path, by a translated column and by a value with a quote, and replacing attachment uuids
 * with their records.
 */
package com.jaldelor.ess.service.util.util.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.SignedIn;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StreamCustomUtilTest {

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Turns a JSON text of conditions into a FieldSetEntity with one value per top-level key, so
     * {"~sort~":{...}} stores that JSONObject under "~sort~". The result is cast to a list because
     * the tests index into it.
     */
    private static List<?> organized(String conditions, JSONArray rows) {
        FieldSetEntity fse = new FieldSetEntity();
        JSON.parseObject(conditions).forEach(fse::setValue);
        return (List<?>) StreamCustomUtil.organizationData(fse, rows, false);
    }

    /** Rows with a nested name, a title kept in two languages and a note; user 9121 reads en-US. */
    @Test
    void filtersAndSortsByNestedTranslatedAndQuotedValues() {
        // Deleting before inserting keeps a rerun after a failed run from colliding with rows left
        // over for user 9121.
        jdbc.update("DELETE FROM mrbase_sys_users WHERE user_id = 9121");
        jdbc.update("DELETE FROM mrbase_sys_staffs WHERE user_id = 9121");
        jdbc.update("INSERT INTO mrbase_sys_users (user_id, user_account, status, default_language) VALUES (9121, 'u@mail.example', '1', 'en-US')");
        jdbc.update("INSERT INTO mrbase_sys_staffs (uuid, user_id, staff_status) VALUES ('t9121', 9121, '1')");
        // The title filter below expects Clerk to match only in en-US, which is the language given
        // to this user above. The finally block clears the sign-in even when an assertion fails.
        SignedIn.as(9121);
        JSONArray rows = JSON.parseArray("[{\"info\":{\"name\":\"b\"},\"title\":[{\"en-US\":\"Nurse\",\"zh-HK\":\"護士\"}],\"note\":\"O'Brien\"},"
                + "{\"info\":{\"name\":\"a\"},\"title\":[{\"en-US\":\"Clerk\",\"zh-HK\":\"文員\"}],\"note\":\"Smith\"}]");
        try {
            // The input holds b before a, so getting a first shows that the ASC sort on the nested
            // info/name path took effect.
            assertEquals("a", ((JSONObject) organized("{\"~sort~\":{\"param\":[{\"columnName\":\"info/name\",\"type\":\"ASC\"}]}}", rows)
                    .get(0)).getJSONObject("info").getString("name"));
            assertEquals("O'Brien", ((JSONObject) organized("{\"~filter~\":{\"param\":{\"comparisonSymbol\":\"EQUAL\","
                    + "\"operandKeys\":[\"info/name\"],\"operandValues\":[\"b\"]}}}", rows).get(0)).getString("note"));
            // Clerk appears only as the en-US entry of the second row's title array, so a match
            // shows that the filter compared the translation in the signed-in user's language.
            assertEquals("Smith", ((JSONObject) organized("{\"~filter~\":{\"param\":{\"comparisonSymbol\":\"EQUAL\","
                    + "\"operandKeys\":[\"title\"],\"operandValues\":[\"Clerk\"]}}}", rows).get(0)).getString("note"));
            // The operand holds a single quote, and exactly one row, O'Brien, is expected back.
            List<?> quoted = organized("{\"~filter~\":{\"param\":{\"comparisonSymbol\":\"CONTAIN\","
                    + "\"operandKeys\":[\"note\"],\"operandValues\":[\"O'B\"]}}}", rows);
            assertEquals(1, quoted.size());
            assertEquals("O'Brien", ((JSONObject) quoted.get(0)).getString("note"));
        } finally {
            SignedIn.clear();
        }
    }

    @Test
    void mapsEachRowsAttachmentUuidToItsRecord() {
        jdbc.update("DELETE FROM mrbase_sys_attachments WHERE uuid IN ('t-att-1', 't-att-2')");
        jdbc.update("INSERT INTO mrbase_sys_attachments (uuid, attachment_title) VALUES ('t-att-1', 'one.png'), ('t-att-2', 'two.png')");
        JSONObject first = new JSONObject();
        first.put("attachment_uuid", "t-att-1");
        JSONObject second = new JSONObject();
        second.put("attachment_uuid", "t-att-2");
        JSONObject none = new JSONObject();
        none.put("name", "no attachment");

        // No conditions are set here. The third row has no attachment_uuid key and must come back
        // unchanged at index 2.
        List<?> rows = (List<?>) StreamCustomUtil.organizationData(new FieldSetEntity(), Arrays.asList(first, second, none), false);

        // Expects the uuid string to have been replaced by the attachment's FieldSetEntity record,
        // whose attachment_title matches the row inserted above.
        assertEquals("one.png", ((FieldSetEntity) ((JSONObject) rows.get(0)).get("attachment_uuid")).getString("attachment_title"));
        assertEquals("two.png", ((FieldSetEntity) ((JSONObject) rows.get(1)).get("attachment_uuid")).getString("attachment_title"));
        assertEquals(none, rows.get(2));
    }
}
