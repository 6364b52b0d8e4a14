/*
 * Matches a detail to the punch closest to its base time on either side. Each gap is measured in
 * milliseconds, and the record with the smallest gap is passed to setPunchInfo. An empty table
 * sets nothing.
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

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/*
 * 最接近的打卡，计算基准时间与每条打卡记录时间间隔，然后升序排序，寻找时间间隔最小的记录；
 * */
@Service
@MatchMethod(MatchMethodEnum.MAP_TO_NEAREST_PUNCH)
public class NearestPunchMatchMethodStrategy implements MatchMethodStrategy {
    @Override
    public void matching(FieldSetEntity detail, DataTableEntity punchDt, String type) throws BaseException {
        if (!CheckUtil.isEmpty(punchDt)) {
            ZonedDateTime date = MatchMethodUtil.getDate(detail, type);
            // The sort is stable, so equal gaps keep table order. For example, 08:58 and 09:02
            // around a base time of 09:00 are both 120000 ms, and 08:58 wins if it comes first.
            FieldSetEntity nearest = punchDt.getData().stream()
                    .map(item -> {
                        ZonedDateTime punchTime = ValueUtil.getZonedDateTime((Date) UOOUtil.get(item, "punch_utc_datetime"));
                        // abs() makes early and late punches comparable. With a base time of
                        // 09:00, a punch at 08:57 gives 180000 and one at 09:02 gives 120000, so
                        // 09:02 is chosen.
                        long diff = Duration.between(punchTime, date).abs().toMillis();
                        // The gap is written onto each punch record under "diffMillis", so the
                        // rows of punchDt keep this field after matching.
                        UOOUtil.put(item, "diffMillis", diff);
                        return item;
                    })
                    .sorted(Comparator.comparing(item -> Long.valueOf(UOOUtil.get(item, "diffMillis").toString())))
                    .collect(Collectors.toList()).get(0);
            setPunchInfo(detail, nearest, type);
        }
    }
}
