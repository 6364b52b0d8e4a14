// Stand-in for the platform service com.jaldelor.base.org.admin.service.SerialNumberService (the platform cannot be
// had): the next number of a rule, counted in table mrbase_sys_serial_number.
package com.jaldelor.base.org.admin.service;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class SerialNumberService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public String createSerialNumber(String ruleCode) {
        return jdbcTemplate.execute((ConnectionCallback<String>) connection -> {
            try (PreparedStatement next = connection.prepareStatement("INSERT INTO mrbase_sys_serial_number "
                    + "(rule_code, current_number) VALUES (?, LAST_INSERT_ID(1)) "
                    + "ON DUPLICATE KEY UPDATE current_number = LAST_INSERT_ID(current_number + 1)")) {
                next.setString(1, ruleCode);
                next.executeUpdate();
            }
            try (ResultSet number = connection.createStatement().executeQuery("SELECT LAST_INSERT_ID()")) {
                number.next();
                return number.getString(1);
            }
        });
    }
}
