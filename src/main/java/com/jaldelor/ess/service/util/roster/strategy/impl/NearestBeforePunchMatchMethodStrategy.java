/*
 * Matches a detail to the last punch at or before its base time from MatchMethodUtil.getDate.
 * Later candidates are dropped, the rest are sorted by punch_utc_datetime in descending order, and
 * the head goes to setPunchInfo.
 */
package com.jaldelor.ess.service.util.roster.strategy.impl;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.MatchMethodEnum;
import com.jaldelor.ess.service.util.roster.annotation.MatchMethod;
import com.jaldelor.ess.service.util.roster.strategy.MatchMethodStrategy;
import com.jaldelor.ess.service.util.roster.strategy.util.MatchMethodUtil;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/*
 * 最接近之前的打卡，排除之后的打卡，按时间递减排序，寻找第一条数据；
 * */

@Service
@MatchMethod(MatchMethodEnum.MAP_TO_NEAREST_BEFORE_PUNCH)
public class NearestBeforePunchMatchMethodStrategy implements MatchMethodStrategy {
    @Override
    public void matching(FieldSetEntity detail, DataTableEntity punchDt, String type) throws BaseException {
        if (!CheckUtil.isEmpty(punchDt)) {
            ZonedDateTime date = MatchMethodUtil.getDate(detail, type);
            // isEqual and isBefore compare instants, so a punch exactly at the base time is kept.
            // Example: a base time of 18:00 with punches at 17:40, 17:55 and 18:05 keeps 17:40 and
            // 17:55.
            List<FieldSetEntity> candidates = punchDt.getData().stream().filter(item -> {
                        ZonedDateTime punchTime = ValueUtil.getZonedDateTime((Date) UOOUtil.get(item, "punch_utc_datetime"));
                        return punchTime.isEqual(date) || punchTime.isBefore(date);
                    })
                    .sorted(Comparator.comparing((FieldSetEntity item) -> ValueUtil.getZonedDateTime((Date) UOOUtil.get(item, "punch_utc_datetime"))).reversed()).collect(Collectors.toList());
            // 没有不晚于基准时间的打卡则不匹配
            if (candidates.isEmpty()) {
                return;
            }
            // The head of the descending list is the closest punch not after the base time, 17:55
            // in the example. If every punch is later, the return above leaves the detail
            // unmatched.
            FieldSetEntity nearest = candidates.get(0);
            setPunchInfo(detail, nearest, type);
        }
    }
}
