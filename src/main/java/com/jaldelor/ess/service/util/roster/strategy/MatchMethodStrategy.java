/*
 * Strategy that picks a punch from a candidate table and records it on a roster detail, with a
 * shared helper that copies the chosen punch's fields into the detail.
 */
package com.jaldelor.ess.service.util.roster.strategy;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;

public interface MatchMethodStrategy {

    void matching(FieldSetEntity detail, DataTableEntity dt, String type) throws BaseException;

    /**
     * 设置打卡信息
     */
    default void setPunchInfo(FieldSetEntity detail, FieldSetEntity punch, String type) throws BaseException {
        // Type "1" writes the punch-in columns; any other value, including null, writes the
        // punch-out columns.
        String actualIdKey = "1".equals(type) ? "actual_punch_in_uuid" : "actual_punch_out_uuid";
        String actualTimeKey = "1".equals(type) ? "actual_punch_in_utc_datetime" : "actual_punch_out_utc_datetime";
        String actualTimeZoneKey = "1".equals(type) ? "actual_punch_in_time_zone" : "actual_punch_out_time_zone";

        detail.setValue(actualIdKey, punch.getValue("uuid"));
        detail.setValue(actualTimeKey, punch.getValue("punch_utc_datetime"));
        detail.setValue(actualTimeZoneKey, punch.getValue("punch_time_zone"));

        // These two flags are overwritten whatever the type, so the last punch recorded decides
        // them for the whole detail.
        detail.setValue("is_work_from_home", punch.getValue("is_work_from_home"));
        detail.setValue("is_out_of_office", punch.getValue("is_out_of_office"));
    }

}
