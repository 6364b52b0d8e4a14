/*
 * Checks that DictUtil.getDictLabel reads a dictionary value's label for one language out of the
 * JSON array stored in dict_label.
 */
package com.jaldelor.ess.service.util.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DictUtilTest {

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void labelOfAUsedValueInTheLanguage() {
        // Deleting the dictionary first lets the insert below run again without duplicate uuids.
        jdbc.update("DELETE FROM mrbase_sys_dict WHERE dict_name = 't_status'");
        jdbc.update("INSERT INTO mrbase_sys_dict (uuid, dict_name, dict_value, dict_label, is_used, sequence) VALUES "
                + "('t-d1', 't_status', '1', '[{\"en-US\":\"In approval\",\"zh-HK\":\"審批中\"}]', '1', 1), "
                + "('t-d2', 't_status', '2', '[{\"en-US\":\"Retired\"}]', '0', 2)");

        assertEquals("審批中", DictUtil.getDictLabel("t_status", "1", "zh-HK"));
        assertEquals("In approval", DictUtil.getDictLabel("t_status", "1", "en-US"));
        // Value 2 has is_used '0', so null is expected even though it has an en-US label.
        assertNull(DictUtil.getDictLabel("t_status", "2", "en-US"));
    }
}
