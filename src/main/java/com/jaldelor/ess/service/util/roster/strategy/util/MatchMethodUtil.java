/*
 * Picks the start or end instant of an attendance detail and tells whether a detail is the
 * earliest or latest in a table. getDate reads the official UTC fields when is_adhoc is "0" and
 * the schedule fields otherwise. isFirstIn and isLastIn sort the whole table by
 * official_start_utc_time only, then compare the head's uuid with the given detail's uuid.
 */
package com.jaldelor.ess.service.util.roster.strategy.util;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 匹配方法工具
 */
public class MatchMethodUtil {

    /**
     * 获取时间
     *
     * @param detail 考勤明细
     * @param type   "1"取开始时间，否则取结束时间
     * @return 时间
     */
    public static ZonedDateTime getDate(FieldSetEntity detail, String type) throws BaseException {
        ZonedDateTime date = null;
        String is_adhoc = detail.getString("is_adhoc");
        if ("1".equals(type)) {
            // Only the exact string "0" selects official times; any other is_adhoc value, null
            // included, selects schedule times, and any type other than "1" yields the end time.
            date = "0".equals(is_adhoc) ? ValueUtil.getZonedDateTime(detail.getDate("official_start_utc_time"))
                    : ValueUtil.getZonedDateTime(detail.getDate("schedule_start_utc_time"));
        } else {
            date = "0".equals(is_adhoc) ? ValueUtil.getZonedDateTime(detail.getDate("official_end_utc_time"))
                    : ValueUtil.getZonedDateTime(detail.getDate("schedule_end_utc_time"));
        }
        return date;
    }


    /**
     * 判断第一条上班卡
     *
     * @param detail  明细参数
     * @param details 明细
     * @return true第一条数据
     * @throws BaseException 基础异常
     */
    public static boolean isFirstIn(FieldSetEntity detail, DataTableEntity details) throws BaseException {
        // Sorts a new list in ascending order of official start, and an empty table makes get(0)
        // throw. The sort is stable, so among equal start times the one listed first in the table
        // counts as first.
        List<FieldSetEntity> collect = details.getData().stream()
                .sorted(Comparator.comparing(item -> {
                    return ValueUtil.getZonedDateTime((Date) UOOUtil.get(item, "official_start_utc_time"));
                })).collect(Collectors.toList());
        return detail.getString("uuid").equals(collect.get(0).getString("uuid"));
    }


    /**
     * 判断最后一条上班卡
     *
     * @param detail  明细参数
     * @param details 明细
     * @return true最后一条数据
     * @throws BaseException 基础异常
     */
    public static boolean isLastIn(FieldSetEntity detail, DataTableEntity details) throws BaseException {
        List<FieldSetEntity> collect = details.getData().stream()
                .sorted(Comparator.comparing(item -> {
                    // Reversing the comparator keeps the stable table order among ties, so when
                    // two details share the latest start, the one listed earlier is judged last.
                    return ValueUtil.getZonedDateTime((Date) UOOUtil.get(item, "official_start_utc_time"));
                }).reversed()).collect(Collectors.toList());
        return detail.getString("uuid").equals(collect.get(0).getString("uuid"));
    }
}
