package com.jaldelor.ess.service.util.util.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.core.entity.FieldSetEntity;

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

        List<?> rows = (List<?>) StreamCustomUtil.organizationData(new FieldSetEntity(), Arrays.asList(first, second, none), false);

        assertEquals("one.png", ((FieldSetEntity) ((JSONObject) rows.get(0)).get("attachment_uuid")).getString("attachment_title"));
        assertEquals("two.png", ((FieldSetEntity) ((JSONObject) rows.get(1)).get("attachment_uuid")).getString("attachment_title"));
        assertEquals(none, rows.get(2));
    }
}
