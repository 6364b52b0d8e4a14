/*
 * Entry point for matching actual punch times to roster detail rows. Implementations choose a
 * calculation-priority strategy and a match-method strategy by key. Defaults clear the recorded
 * punches on a table and gather the punch uuids already assigned in it.
 */
package com.jaldelor.ess.service.util.roster.strategy;

import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.util.UOOUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public interface MatchPunchTimeContext {


    /**
     * 匹配真实打卡时间
     *
     * @param detail 排班明细打卡明细
     */
    FieldSetEntity matchPunchTime(FieldSetEntity detail) throws BaseException;

    /**
     * 匹配计算策略
     */
    CalculationPriorityStrategy getCalculationPriorityStrategy(String calculationPriority);

    /**
     * 匹配方法策略
     */
    MatchMethodStrategy getMatchMethodStrategy(String matchMethod);

    /**
     * Sets the six actual punch columns to empty strings rather than null, for every row in the
     * table; getUsedList treats blank values as unused, so cleared rows add nothing to its result.
     */
    default void clearPunch(DataTableEntity dt) throws BaseException {
        for (FieldSetEntity item : dt.getData()) {
            item.setValue("actual_punch_in_uuid", "");
            item.setValue("actual_punch_in_utc_datetime", "");
            item.setValue("actual_punch_in_time_zone", "");

            item.setValue("actual_punch_out_uuid", "");
            item.setValue("actual_punch_out_utc_datetime", "");
            item.setValue("actual_punch_out_time_zone", "");
        }
    }

    /**
     * Collects assigned punch uuids in row order, each row's punch-in before its punch-out.
     * Duplicates are kept, and the result has the form of the usedList parameter of getPunchDt.
     */
    default List<String> getUsedList(DataTableEntity dt) {
        List<String> list = new ArrayList<>();
        dt.getData().forEach(item -> {
            Object actual_punch_in_uuid = UOOUtil.get(item, "actual_punch_in_uuid") ;
            Object actual_punch_out_uuid = UOOUtil.get(item, "actual_punch_out_uuid");
            // Skips values that are null or blank after toString, so both missing and cleared
            // columns are ignored.
            if (!Objects.isNull(actual_punch_in_uuid) && !StringUtils.isBlank(actual_punch_in_uuid.toString())) {
                list.add(actual_punch_in_uuid.toString());
            }
            if (!Objects.isNull(actual_punch_out_uuid) && !StringUtils.isBlank(actual_punch_out_uuid.toString())) {
                list.add(actual_punch_out_uuid.toString());
            }
        });
        return list;
    }

}
